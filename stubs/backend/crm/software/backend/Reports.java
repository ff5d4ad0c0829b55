/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * Reports, exports and recent activity, computed from the other controllers' tables: inquiries,
 * bookings, contracts, calendar (appointments), services, staff, invoices and invoicepayments, and
 * the store's customers and businesses.
 * The report services (WCF style): each request is {"JSONdata": "<JSON text>"}, each answer
 * {"<method>Result": "{\"status\": ...}"}:
 *  /inquiriesreport.svc/<report>  (ReportApiURL, token; under the API root without one, as
 *                      ExportPayments calls them) report, bookingreport, contractreport,
 *                      customerreport, invoicereport, paymentreport, servicereport, staffreport,
 *                      vendorreport: {venid, client, clientid, createdBy, status, exportas
 *                      (Pdf, Doc, Csv, Excel), customize (columns, comma-separated), fromtime,
 *                      totime ("dd-MM-yyyy hh:mm:ss a", days compared), orderby ("Column asc")}:
 *                      the business's (client "yes": the customer's) records of that kind whose
 *                      date falls in the days, made by the staff ids of createdBy (absent or
 *                      "all": anyone), of the statuses asked (absent, "" or "all": any), sorted,
 *                      written as a file of the columns asked (a row of the "reportexports"
 *                      table names it): "success"; "nodata" when no record is left; "failed"
 *                      for an unknown business or format.
 *  /report.svc/exporttocsv, exporttoexcel, exporttopdf, exporttoword, contractreport (BackendURL,
 *                      token): the same for the business's appointments, also filtered by
 *                      serviceid and staff (a staff name).
 *  /report.svc/crmstafflist  {venid}: [{staffid, staffname}], the owner first (token at the report
 *                      hosts, none under the API root).
 *  /customer.svc/getvendordetail  {clientid}: [{Venid, Businessname}] of the customer's businesses.
 * Recent activity (API root, token, plain JSON): /recentactivity/<kind> with {venid, client,
 * clientid, paging}: the newest ten records of that kind (page 2 the next ten, ...), each as its
 * list screen reads it plus firstname, lastname (services: servicename; businesses: Firstname,
 * Lastname), activity ("INSERT") and createdate ("MM-dd-yyyy hh:mm:ss a"); {"status": "no data"}
 * when there is none. /contract.svc/recentactivity (BackendURL, no token) the same in the
 * WCF shape, its result the array as text.
 */
package crm.software.backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Reports extends Controller {

	static final String[] REPORTS = { "report", "bookingreport", "contractreport", "customerreport",
			"invoicereport", "paymentreport", "servicereport", "staffreport", "vendorreport" };
	static final String[] EXPORTS = { "exporttocsv", "exporttoexcel", "exporttopdf", "exporttoword",
			"contractreport" };
	static final String[] KINDS = { "appointment", "booking", "business", "customer", "inquiry", "invoice",
			"payment", "service", "staff" };
	static final String APP_DATE = "MM-dd-yyyy hh:mm:ss a";

	private File folder;

	public Reports(Backend backend) {
		super(backend);
		for (final String r : REPORTS) {
			backend.route("/inquiriesreport.svc/" + r, true, wcf(r, d -> report(r, d)));
			backend.route(Backend.API + "/inquiriesreport.svc/" + r, false, wcf(r, d -> report(r, d)));
		}
		for (final String e : EXPORTS) {
			backend.route("/report.svc/" + e, true, wcf(e, d -> report("appointment", d)));
		}
		backend.route("/report.svc/crmstafflist", true, wcf("crmstafflist", this::stafflist));
		backend.route(Backend.API + "/report.svc/crmstafflist", false, wcf("crmstafflist", this::stafflist));
		backend.route("/customer.svc/getvendordetail", true, wcf("getvendordetail", this::vendors));
		backend.route(Backend.API + "/customer.svc/getvendordetail", false, wcf("getvendordetail", this::vendors));
		for (final String k : KINDS) {
			post("/recentactivity/" + k, req -> {
				Object a = recent(k, req.jsonObject());
				return a instanceof String ? status((String) a) : json(a);
			});
		}
		backend.route("/contract.svc/recentactivity", false, wcf("recentactivity", d -> recent("contract", d)));
	}

	private interface Method {
		Object answer(Map<String, Object> data);
	}

	private static Route wcf(final String method, final Method m) {
		return req -> {
			Object a = m.answer(Json.parseObject(req.str("JSONdata")));
			return json(obj(method + "Result", Json.write(a instanceof String ? obj("status", a) : a)));
		};
	}

	private static String s(Map<String, Object> d, String f) {
		return d.get(f) == null ? "" : Json.str(d.get(f)).trim();
	}

	/** The "reportexports" table: one row per file made (venid, report, format, file, rows). */
	public static Store.Table exports(Store store) {
		return store.table("reportexports", "exportid");
	}

	// ---------------------------------------------------------------- records of each kind

	/** The records of a kind as the reports and recent activity read them, oldest first. */
	private List<Map<String, Object>> records(String kind, Map<String, Object> d) {
		boolean client = "yes".equalsIgnoreCase(s(d, "client"));
		String venid = s(d, "venid");
		String clientid = s(d, "clientid");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		if (kind.equals("customer")) {
			for (Store.Client c : store.clientsOf(venid)) {
				Map<String, Object> m = obj("address", "", "city", "", "state", "", "country", "", "zipcode", "");
				m.putAll(c.fields);
				m.putAll(obj("clientid", c.clientid, "firstname", nz(c.firstname), "lastname", nz(c.lastname),
						"emailid", nz(c.emailid), "phoneno", nz(c.phoneno), "venid", venid));
				out.add(m);
			}
			return out;
		}
		if (kind.equals("business")) {
			Store.Client c = store.clientById(clientid);
			for (String v : c == null ? Collections.<String>emptyList() : c.venids) {
				Store.Account a = store.accountByVenid(v);
				if (a != null) {
					out.add(obj("Venid", a.venid, "Businessname", nz(a.businessname), "Firstname", nz(a.firstname),
							"Lastname", nz(a.lastname), "VenFirstName", nz(a.firstname), "VenLastName",
							nz(a.lastname), "BusinessName", nz(a.businessname), "VenEmailId", nz(a.emailid),
							"VenAddress", nz(a.address), "VenCountry", nz(a.country), "VenState", nz(a.state),
							"VenCity", nz(a.city), "VenPhoneNo", nz(a.phone), "Website", nz(a.website), "Zipcode",
							nz(a.zipcode), "BusinessCategory", nz(a.category), "firstname", nz(a.firstname), "lastname",
							nz(a.lastname), "emailid", nz(a.emailid), "phoneno", nz(a.phone), "businessname",
							nz(a.businessname), "businesscategory", nz(a.category), "website", nz(a.website), "address",
							nz(a.address), "city", nz(a.city), "state", nz(a.state), "country", nz(a.country),
							"zipcode", nz(a.zipcode), "createdate",
							new SimpleDateFormat(APP_DATE, Locale.US).format(a.created)));
				}
			}
			return out;
		}
		if (kind.equals("invoice") || kind.equals("payment")) {
			for (Map<String, Object> r : store.table(Invoice.INVOICES, "invid").all()) {
				if (!(client ? clientid.equals(r.get("connection_id")) : venid.equals(r.get("venid")))) {
					continue;
				}
				Map<String, Object> m = new LinkedHashMap<String, Object>(r);
				Store.Client c = store.clientById(Json.str(r.get("connection_id")));
				m.putAll(obj("firstname", c == null ? "" : nz(c.firstname), "lastname", c == null ? "" : nz(c.lastname),
						"emailid", c == null ? "" : nz(c.emailid), "phoneno", c == null ? "" : nz(c.phoneno),
						"invoiceid", r.get("invid"), "duedate", r.get("statement_due_date"), "amount", nz(Json.str(r.get("subTotal"))),
						"tax", r.get("taxpercent") != null ? r.get("taxpercent") : nz(Json.str(r.get("totaltax"))),
						"description", nz(Json.str(r.get("statement_notes"))), "multiple",
						r.get("multiple") != null ? r.get("multiple") : "False", "paymentschedule", r.get("total"),
						"createdate", r.get("statement_date")));
				if (c != null) {
					for (String f : new String[] { "address", "city", "state", "country", "zipcode" }) {
						m.put(f, c.fields.get(f) == null ? "" : Json.str(c.fields.get(f)));
					}
				}
				if (kind.equals("invoice")) {
					out.add(m);
					continue;
				}
				for (Map<String, Object> p : store.table(Statements.PAYMENTS, "paymentid").where("invid", r.get("invid"))) {
					Map<String, Object> pm = new LinkedHashMap<String, Object>(m);
					pm.putAll(p);
					pm.putAll(obj("receiveddate", p.get("payment_date"), "amount", p.get("payment_amount"),
							"createdate", p.get("payment_date"), "paymentby", p.get("payment_type")));
					out.add(pm);
				}
			}
			return out;
		}
		String[] table = TABLES.get(kind);
		for (Map<String, Object> r : store.table(table[0], table[1]).all()) {
			boolean mine = client ? clientid.equals(Json.str(r.get("clientid"))) : venid.equals(Json.str(r.get("venid")));
			if (mine && !"yes".equals(r.get("moved"))
					&& (!kind.equals("appointment") || "appointment".equalsIgnoreCase(Json.str(r.get("events"))))) {
				out.add(new LinkedHashMap<String, Object>(r));
			}
		}
		return out;
	}

	private static final Map<String, String[]> TABLES = new LinkedHashMap<String, String[]>();
	static {
		TABLES.put("inquiry", new String[] { "inquiries", "customerid" });
		TABLES.put("booking", new String[] { "bookings", "bookingid" });
		TABLES.put("contract", new String[] { "contracts", "contractid" });
		TABLES.put("service", new String[] { "services", "serviceid" });
		TABLES.put("staff", new String[] { "staff", "staffid" });
		TABLES.put("appointment", new String[] { "calendar", "appid" });
	}

	/** The kind of record a report is of. */
	private static String kindOf(String report) {
		switch (report) {
		case "report": return "inquiry";
		case "bookingreport": return "booking";
		case "contractreport": return "contract";
		case "customerreport": return "customer";
		case "invoicereport": return "invoice";
		case "paymentreport": return "payment";
		case "servicereport": return "service";
		case "staffreport": return "staff";
		case "vendorreport": return "business";
		default: return report;
		}
	}

	/** The day a record was made (appointments: the day they start), or null when it has none. */
	private static Date day(String kind, Map<String, Object> r) {
		if (kind.equals("appointment")) {
			return parse(Json.str(r.get("schedule_starttime")), Calendar.DATE_TIME);
		}
		String c = Json.str(r.get("createdate"));
		Date d = parse(c, APP_DATE);
		return d != null ? d : parse(c, "yyyy-MM-dd");
	}

	private static Date parse(String text, String pattern) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setLenient(false);
		try {
			return f.parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	private static String dayText(Date d) {
		return d == null ? "" : new SimpleDateFormat("yyyyMMdd", Locale.US).format(d);
	}

	// ---------------------------------------------------------------- reports

	/** Whether a record has one of the statuses asked for (the names the report screens offer). */
	private static boolean statusMatches(String kind, Map<String, Object> r, String asked) {
		if (asked.isEmpty() || asked.equalsIgnoreCase("all")) {
			return true;
		}
		for (String st : asked.split(",")) {
			String t = st.trim();
			boolean m;
			switch (kind) {
			case "inquiry": m = Json.str(r.get("active")).equals(t.equals("Active") ? "1" : t.equals("Archive") ? "2" : "?"); break;
			case "contract": m = t.equals("Accepted") == "signed".equals(r.get("contractsign")); break;
			case "payment": m = t.replace("By", "").trim().equalsIgnoreCase(Json.str(r.get("paymentby")).trim()); break;
			case "appointment": m = (t.equals("Complete") ? "Completed" : t).equalsIgnoreCase(Json.str(r.get("status"))); break;
			default: m = true;
			}
			if (m) {
				return true;
			}
		}
		return false;
	}

	private Object report(String report, Map<String, Object> d) {
		String kind = kindOf(report);
		if (store.accountByVenid(s(d, "venid")) == null && store.clientById(s(d, "clientid")) == null) {
			return "failed";
		}
		String format = s(d, "exportas");
		if (!Arrays.asList("Pdf", "Doc", "Csv", "Excel").contains(format)) {
			return "failed";
		}
		String from = dayText(parse(s(d, "fromtime").split(" ")[0], "dd-MM-yyyy"));
		String to = dayText(parse(s(d, "totime").split(" ")[0], "dd-MM-yyyy"));
		String by = s(d, "createdBy");
		List<String> staff = by.isEmpty() || by.equals("all") ? null : Arrays.asList(by.split(","));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : records(kind, d)) {
			String day = dayText(day(kind, r));
			if ((!day.isEmpty() && ((!from.isEmpty() && day.compareTo(from) < 0) || (!to.isEmpty() && day.compareTo(to) > 0)))
					|| (staff != null && !staff.contains(Json.str(r.get("staffid"))))
					|| !statusMatches(kind, r, s(d, "status"))
					|| (!s(d, "serviceid").isEmpty() && !s(d, "serviceid").equals(Json.str(r.get("serviceid"))))
					|| (!s(d, "staff").isEmpty() && !s(d, "staff").equalsIgnoreCase(Json.str(r.get("staffname"))))) {
				continue;
			}
			rows.add(r);
		}
		if (rows.isEmpty()) {
			return "nodata";
		}
		final String order = s(d, "orderby").replaceAll("(?i)\\s+(asc|desc)$", "");
		if (!order.isEmpty() && !order.equals("null")) {
			rows.sort((a, b) -> value(a, order).compareToIgnoreCase(value(b, order)));
		}
		List<String> columns = new ArrayList<String>();
		for (String c : s(d, "customize").split(",")) {
			if (!c.trim().isEmpty()) {
				columns.add(c.trim());
			}
		}
		List<List<String>> table = new ArrayList<List<String>>();
		for (Map<String, Object> r : rows) {
			List<String> line = new ArrayList<String>();
			for (String c : columns) {
				line.add(value(r, c));
			}
			table.add(line);
		}
		File file = write(report, format, columns, table);
		exports(store).insert(obj("venid", s(d, "venid"), "clientid", s(d, "clientid"), "report", report, "format",
				format, "file", file.getPath(), "rows", String.valueOf(rows.size())));
		return "success";
	}

	private static final Map<String, String> ALIASES = new LinkedHashMap<String, String>();
	static {
		ALIASES.put("email", "emailid");
		ALIASES.put("phone", "phoneno");
		ALIASES.put("zip", "zipcode");
		ALIASES.put("zipcode", "zip");
		ALIASES.put("servicename", "serviceoffered");
		ALIASES.put("creadteddate", "createdate");
		ALIASES.put("start", "schedule_starttime");
		ALIASES.put("end", "schedule_endtime");
		ALIASES.put("servicedescription", "description");
		ALIASES.put("servicecategory", "category");
	}

	/** A record's value of a report column, its name matched regardless of case. */
	static String value(Map<String, Object> r, String column) {
		String c = column.trim();
		for (int i = 0; i < 2 && c != null; i++) {
			for (Map.Entry<String, Object> e : r.entrySet()) {
				if (e.getKey().equalsIgnoreCase(c)) {
					return Json.str(e.getValue());
				}
			}
			c = ALIASES.get(c.toLowerCase(Locale.ROOT));
		}
		return "";
	}

	// ---------------------------------------------------------------- files

	private synchronized File write(String report, String format, List<String> columns, List<List<String>> rows) {
		try {
			if (folder == null) {
				folder = Files.createTempDirectory("crm-reports").toFile();
				folder.deleteOnExit();
			}
			String ext = format.equals("Excel") ? "xls" : format.equals("Doc") ? "doc" : format.toLowerCase(Locale.ROOT);
			File f = new File(folder, report + "-" + store.nextId("reportfile") + "." + ext);
			byte[] bytes;
			if (format.equals("Csv")) {
				bytes = csv(columns, rows).getBytes(StandardCharsets.UTF_8);
			} else if (format.equals("Excel")) {
				bytes = excel(columns, rows).getBytes(StandardCharsets.UTF_8);
			} else if (format.equals("Doc")) {
				bytes = rtf(report, columns, rows).getBytes(StandardCharsets.ISO_8859_1);
			} else {
				bytes = pdf(report, columns, rows);
			}
			Files.write(f.toPath(), bytes);
			f.deleteOnExit();
			return f;
		} catch (IOException e) {
			throw new IllegalStateException("cannot write the report file", e);
		}
	}

	static String csv(List<String> columns, List<List<String>> rows) {
		StringBuilder sb = new StringBuilder();
		List<List<String>> all = new ArrayList<List<String>>();
		all.add(columns);
		all.addAll(rows);
		for (List<String> line : all) {
			for (int i = 0; i < line.size(); i++) {
				String v = line.get(i);
				sb.append(i > 0 ? "," : "").append(v.matches(".*[\",\\r\\n].*") ? "\"" + v.replace("\"", "\"\"") + "\"" : v);
			}
			sb.append("\r\n");
		}
		return sb.toString();
	}

	/** An Excel 2003 XML workbook of one sheet. */
	static String excel(List<String> columns, List<List<String>> rows) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?>\n<?mso-application progid=\"Excel.Sheet\"?>\n"
				+ "<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" "
				+ "xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\"><Worksheet ss:Name=\"Report\"><Table>\n");
		List<List<String>> all = new ArrayList<List<String>>();
		all.add(columns);
		all.addAll(rows);
		for (List<String> line : all) {
			sb.append("<Row>");
			for (String v : line) {
				sb.append("<Cell><Data ss:Type=\"String\">").append(v.replace("&", "&amp;").replace("<", "&lt;"))
						.append("</Data></Cell>");
			}
			sb.append("</Row>\n");
		}
		return sb.append("</Table></Worksheet></Workbook>\n").toString();
	}

	/** A Word-readable RTF document: the title, then one tab-separated line per row. */
	static String rtf(String title, List<String> columns, List<List<String>> rows) {
		StringBuilder sb = new StringBuilder("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Helvetica;}}\\f0\\fs20 ");
		sb.append("\\b ").append(esc(title)).append("\\b0\\par\n").append(esc(String.join("\t", columns))).append("\\par\n");
		for (List<String> line : rows) {
			sb.append(esc(String.join("\t", line))).append("\\par\n");
		}
		return sb.append("}").toString();
	}

	private static String esc(String s) {
		return s.replace("\\", "\\\\").replace("{", "\\{").replace("}", "\\}").replace("\t", "\\tab ");
	}

	/** A one-page PDF listing the title, the columns and the rows as lines of text. */
	static byte[] pdf(String title, List<String> columns, List<List<String>> rows) {
		StringBuilder text = new StringBuilder("BT /F1 10 Tf 40 800 Td 14 TL");
		List<String> lines = new ArrayList<String>();
		lines.add(title);
		lines.add(String.join(" | ", columns));
		for (List<String> line : rows) {
			lines.add(String.join(" | ", line));
		}
		for (String l : lines) {
			text.append(" (").append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") ' ");
		}
		text.append(" ET");
		String[] objs = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		int[] offsets = new int[objs.length];
		for (int i = 0; i < objs.length; i++) {
			offsets[i] = pdf.length();
			pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		}
		int xref = pdf.length();
		pdf.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
		for (int o : offsets) {
			pdf.append(String.format("%010d 00000 n \n", o));
		}
		pdf.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref)
				.append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	// ---------------------------------------------------------------- lists

	private Object stafflist(Map<String, Object> d) {
		Store.Account a = store.accountByVenid(s(d, "venid"));
		List<Object> l = new ArrayList<Object>();
		if (a == null) {
			return l;
		}
		l.add(obj("staffid", a.ownerStaffId, "staffname", (nz(a.firstname) + " " + nz(a.lastname)).trim()));
		for (Map<String, Object> r : Staffsandservices.staff(store).where("venid", a.venid)) {
			l.add(obj("staffid", Json.str(r.get("staffid")),
					"staffname", (Json.str(r.get("firstname")) + " " + Json.str(r.get("lastname"))).trim()));
		}
		return l;
	}

	private Object vendors(Map<String, Object> d) {
		List<Map<String, Object>> l = records("business", d);
		return l.isEmpty() ? "no data" : l;
	}

	/** The newest records of a kind, ten a page, each with its activity and creation date. */
	private Object recent(String kind, Map<String, Object> d) {
		List<Map<String, Object>> rows = records(kind, d);
		Collections.reverse(rows);
		rows.sort((a, b) -> {
			Date x = made(kind, a), y = made(kind, b);
			return x == null || y == null ? 0 : y.compareTo(x);
		});
		int page = Math.max(1, (int) num(s(d, "paging")));
		List<Object> out = new ArrayList<Object>();
		for (int i = (page - 1) * 10; i < rows.size() && i < page * 10; i++) {
			Map<String, Object> r = rows.get(i);
			Date made = made(kind, r);
			r.put("activity", "INSERT");
			r.put("createdate", made == null ? "" : new SimpleDateFormat(APP_DATE, Locale.US).format(made));
			if (!r.containsKey("firstname") && kind.equals("appointment")) {
				r.put("firstname", "");
			}
			out.add(r);
		}
		return out.isEmpty() ? "no data" : out;
	}

	/** When a record was made: its createdate, else (records made before they had one) its day. */
	private static Date made(String kind, Map<String, Object> r) {
		Date d = parse(Json.str(r.get("createdate")), APP_DATE);
		return d != null ? d : day(kind, r);
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
