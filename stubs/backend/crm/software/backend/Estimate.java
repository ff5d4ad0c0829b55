/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * The "estimate" controller, in the shape List_Estimates, Add_Estimates and Edit_Estimates read
 * and post (see Statements):
 *  /estimate/getestimate     {venid} or {clientid}: the estimates as a JSON array, each with
 *                            acceptstatus ("no" until accepted), {"status":"no data"} when none.
 *  /estimate/sendestimate    action "create" / "edit" (invid = the encryptid), totals worked out
 *                            from the items; "expired" for an expired package.
 *  /estimate/estimateupdate  {venid, estimateid "1,2,..", operation}: delete, archive, unarchive,
 *                            cancel, reopen, marksent.
 */
package crm.software.backend;

public final class Estimate extends Statements {

	public Estimate(Backend backend) {
		super(backend, "estimates");
		post("/estimate/getestimate", this::list);
		post("/estimate/sendestimate", req -> send(req, "acceptstatus", "no"));
		post("/estimate/estimateupdate", req -> update(req, "estimateid"));
	}
}
