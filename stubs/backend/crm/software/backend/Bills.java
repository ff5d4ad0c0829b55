/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * The "bills" controller, in the shape List_Bills, Add_Bills and Edit_Bills read and post (see
 * Statements):
 *  /bills/getbill     {venid} or {clientid}: the bills as a JSON array, {"status":"no data"} when none.
 *  /bills/sendbill    action "create" / "edit" (invid = the encryptid), totals worked out from the
 *                     items; "expired" for an expired package.
 *  /bills/billupdate  {venid, billid "1,2,..", operation}: delete, markpaid, markunpaid, archive,
 *                     unarchive, cancel, reopen.
 */
package crm.software.backend;

public final class Bills extends Statements {

	public Bills(Backend backend) {
		super(backend, "bills");
		post("/bills/getbill", this::list);
		post("/bills/sendbill", req -> send(req));
		post("/bills/billupdate", req -> update(req, "billid"));
	}
}
