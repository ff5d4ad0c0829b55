/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * Everything the stand-in knows, held in memory: business accounts (made by /signup/register),
 * their customers, issued tokens, sent mails, device records, and generic tables for the
 * controllers still to come. Nothing is seeded.
 *
 * Locking: every public method locks the store, and the server runs each handler holding the
 * same lock (see Backend.route), so a handler may read and change several records at once.
 * Tests may call these methods between requests.
 */
package crm.software.backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class Store {

	/** How the app reads an expiry date: new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a"). */
	public static final String EXPIRY_FORMAT = "MM/dd/yyyy hh:mm:ss a";
	/** Days a free package runs from signup before the account answers "expired". */
	public static final int FREE_DAYS = 30;
	/** Seconds a token lives; sent as expires_in. */
	public static final int TOKEN_SECONDS = 86399;

	/** The tiles of the business home screen (MainActivity.prepare1), in grid order. */
	public static final String[] BUSINESS_FEATURES = { "Inquiry", "Appointments", "Staff", "Services", "Insights",
			"Customer", "Bookings", "Contracts", "Estimate", "Invoice", "Payments", "Bills", "Track", "Export Data",
			"RecentActivity", "News Feed", "Projects", "Task", "Message", "WorkScheduler", "TimeManagement",
			"TaskManager" };
	/** The tiles of the customer home screen (MainActivity.customer1), in grid order. */
	public static final String[] CUSTOMER_FEATURES = { "Business", "Inquiry", "Appointments", "Services", "Bookings",
			"Contracts", "Invoice", "Payments", "Export Data", "RecentActivity", "News Feed", "Message" };
	/** The customer tiles a new business turns on for its customers. */
	public static final String[] CUSTOMER_FEATURES_ON = { "Business", "Inquiry", "Appointments", "Services",
			"Bookings" };

	/** The four colour names the app themes by. */
	public static final String[] COLORS = { "blue", "orange", "green", "teal" };

	// ---------------------------------------------------------------- records

	/** Who a token was issued to: type "vendor" (id = venid) or "customer" (id = clientid). */
	public static final class Principal {
		public final String type;
		public final String email;
		public final String id;

		public Principal(String type, String email, String id) {
			this.type = type;
			this.email = email;
			this.id = id;
		}

		public boolean isCustomer() {
			return "customer".equals(type);
		}

		@Override
		public String toString() {
			return type + ":" + email + ":" + id;
		}
	}

	/** A business account: what /signup/register was sent, plus its package and settings. */
	public static final class Account {
		public String venid;
		public String emailid;
		public String password;
		public String businessname;
		public String category;
		public String phone;
		public String website;
		public String country;
		public String state;
		public String city;
		public String address;
		public String zipcode;
		public String description;
		public String firstname;
		public String lastname;
		/** Offset in minutes as the signup picker gives it ("-330" for UTC+5:30). */
		public String zone;
		public String zonename;
		public String localzone;
		public String localzonename;
		/** The code a customer types to join this business. */
		public String appcode;
		/** The owner's own staff id (staffsid of the login answer); the owner's staffid is "0". */
		public String ownerStaffId;
		/** App names the account is enabled for; login from another app answers "notenabled". */
		public final Set<String> apps = new LinkedHashSet<String>();
		/** "free", "trial", "business" or "enterprise". */
		public String packagetype;
		/** A paid package chosen but not paid: login answers "pending". */
		public boolean paymentPending;
		public Date expiry;
		/** "0" in the login answer when false. */
		public boolean verified = true;
		/** "Global" (color, features) or "Local" (localcolor, localfeatures). */
		public String settings = "Global";
		public String color = "blue";
		public String localcolor = "blue";
		/** Tile name to "YES" or "NO". */
		public final Map<String, String> features = new LinkedHashMap<String, String>();
		public final Map<String, String> localfeatures = new LinkedHashMap<String, String>();
		/** The customer home screen's tiles for this business's customers. */
		public final Map<String, String> customerFeatures = new LinkedHashMap<String, String>();
		/** Module name to colour name; a module without an entry takes the account colour. */
		public final Map<String, String> colorfeatures = new LinkedHashMap<String, String>();
		/** "Name, Unit-CODE-symbol" as the settings screen lists them. */
		public String currency = "America (USA), Dollars-USD-$";
		public String localcurrency = "America (USA), Dollars-USD-$";
		/** "pattern|name": the app uses the text before '|' as a SimpleDateFormat pattern. */
		public String date = "dd-MM-yyyy|Date Month Year";
		public String localdate = "dd-MM-yyyy|Date Month Year";
		public String interval = "30 Minutes";
		public String localinterval = "30 Minutes";
		/** Comma-separated week days. */
		public String holidays = "";
		public String localholidays = "";
		public Date created = new Date();

		public boolean isExpired() {
			return expiry != null && expiry.before(new Date());
		}

		public String expiryText() {
			return expiry == null ? "" : formatDate(expiry);
		}

		/** The login status for an app: notenabled, pending, expired or success. */
		public String loginStatus(String appname) {
			if (appname != null && !appname.isEmpty() && !apps.isEmpty() && !apps.contains(appname)) {
				return "notenabled";
			}
			if (paymentPending) {
				return "pending";
			}
			if (isExpired()) {
				return "expired";
			}
			return "success";
		}

		/** The colour of a module, as the screens read it from colorfeatures. */
		public String colorOf(String module) {
			String c = colorfeatures.get(module);
			return c == null ? color : c;
		}

		/** colorfeatures as the app reads it: every module named, with its colour. */
		public Map<String, String> colorfeaturesFull() {
			Map<String, String> m = new LinkedHashMap<String, String>();
			for (String f : BUSINESS_FEATURES) {
				m.put(f, colorOf(f));
			}
			for (String f : CUSTOMER_FEATURES) {
				if (!m.containsKey(f)) {
					m.put(f, colorOf(f));
				}
			}
			m.putAll(colorfeatures);
			return m;
		}
	}

	/**
	 * A customer (the app's "client"): one person, known by e-mail, who may be a customer of
	 * several businesses (venids, in the order joined).
	 */
	public static final class Client {
		public String clientid;
		public String emailid;
		public String password;
		public String firstname;
		public String lastname;
		public String phoneno = "";
		public final List<String> venids = new ArrayList<String>();
		public String settings = "Global";
		/** Null: the first business's colour. */
		public String color;
		public String localcolor;
		public String zone;
		public String zonename;
		public String localzone;
		public String localzonename;
		public String currency = "America (USA), Dollars-USD-$";
		public String localcurrency = "America (USA), Dollars-USD-$";
		public String date = "dd-MM-yyyy|Date Month Year";
		public String localdate = "dd-MM-yyyy|Date Month Year";
		/** Any further fields a later controller keeps for a customer (address, company, ...), and its createdate. */
		public final Map<String, Object> fields = new LinkedHashMap<String, Object>();
	}

	/** A mail the backend would have sent (password reminders, ...). */
	public static final class Mail {
		public final String to;
		public final String subject;
		public final String body;
		public final Date sent = new Date();

		public Mail(String to, String subject, String body) {
			this.to = to;
			this.subject = subject;
			this.body = body;
		}

		@Override
		public String toString() {
			return to + ": " + subject;
		}
	}

	/**
	 * A generic table for later controllers: rows are ordered maps, each given an id (a string
	 * from the store's sequence of the table's name) under the table's id field.
	 */
	public final class Table {
		public final String name;
		public final String idField;
		private final Map<String, Map<String, Object>> rows = new LinkedHashMap<String, Map<String, Object>>();

		Table(String name, String idField) {
			this.name = name;
			this.idField = idField;
		}

		/** Stores the row under a new id, which it also puts in the row; gives the id. */
		public String insert(Map<String, Object> row) {
			synchronized (Store.this) {
				String id = nextId(name);
				Map<String, Object> r = new LinkedHashMap<String, Object>(row);
				r.put(idField, id);
				rows.put(id, r);
				return id;
			}
		}

		public Map<String, Object> get(String id) {
			synchronized (Store.this) {
				return id == null ? null : rows.get(id);
			}
		}

		/** Replaces the named fields of a row; false when there is no such row. */
		public boolean update(String id, Map<String, Object> changes) {
			synchronized (Store.this) {
				Map<String, Object> r = get(id);
				if (r == null) {
					return false;
				}
				for (Map.Entry<String, Object> e : changes.entrySet()) {
					if (!e.getKey().equals(idField)) {
						r.put(e.getKey(), e.getValue());
					}
				}
				return true;
			}
		}

		public boolean delete(String id) {
			synchronized (Store.this) {
				return id != null && rows.remove(id) != null;
			}
		}

		/** A copy of the list of rows, in insertion order. */
		public List<Map<String, Object>> all() {
			synchronized (Store.this) {
				return new ArrayList<Map<String, Object>>(rows.values());
			}
		}

		/** Rows whose field, as text, equals the value. */
		public List<Map<String, Object>> where(String field, Object value) {
			synchronized (Store.this) {
				List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
				String v = Json.str(value);
				for (Map<String, Object> r : rows.values()) {
					if (Json.str(r.get(field)).equals(v)) {
						l.add(r);
					}
				}
				return l;
			}
		}

		public int size() {
			synchronized (Store.this) {
				return rows.size();
			}
		}
	}

	// ---------------------------------------------------------------- state

	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, Client> clients = new LinkedHashMap<String, Client>();
	private final Map<String, Principal> tokens = new HashMap<String, Principal>();
	private final Map<String, Long> tokenExpiry = new HashMap<String, Long>();
	private final List<Mail> mails = new ArrayList<Mail>();
	private final List<Map<String, Object>> devices = new ArrayList<Map<String, Object>>();
	private final Map<String, Table> tables = new LinkedHashMap<String, Table>();
	private final Map<String, Long> sequences = new HashMap<String, Long>();
	private final List<String> log = new ArrayList<String>();
	private int tokensIssued;
	private String minVersion = "1.0";

	public Store() {
		// Distinct ranges, so that a venid is never mistaken for a clientid in a test.
		sequences.put("vendor", 1000L);
		sequences.put("staff", 2000L);
		sequences.put("client", 3000L);
		sequences.put("payments", 4000L);
	}

	/** The next id of a kind: "vendor" 1001, 1002, ...; "staff" 2001...; "client" 3001...; others 1, 2, ... */
	public synchronized String nextId(String kind) {
		Long last = sequences.get(kind);
		long next = (last == null ? 0L : last) + 1;
		sequences.put(kind, next);
		return Long.toString(next);
	}

	/** The generic table of that name (made on first use), ids under "id". */
	public synchronized Table table(String name) {
		return table(name, "id");
	}

	/** The generic table of that name (made on first use), ids under idField. */
	public synchronized Table table(String name, String idField) {
		Table t = tables.get(name);
		if (t == null) {
			t = new Table(name, idField);
			tables.put(name, t);
		}
		return t;
	}

	// ---------------------------------------------------------------- accounts

	/** Gives a new account its venid, staff id, app code and defaults, and stores it. */
	public synchronized Account addAccount(Account a) {
		a.venid = nextId("vendor");
		a.ownerStaffId = nextId("staff");
		a.appcode = "C" + a.venid;
		for (String f : BUSINESS_FEATURES) {
			a.features.put(f, "YES");
			a.localfeatures.put(f, "YES");
		}
		for (String f : CUSTOMER_FEATURES) {
			a.customerFeatures.put(f, "NO");
		}
		for (String f : CUSTOMER_FEATURES_ON) {
			a.customerFeatures.put(f, "YES");
		}
		if (a.localzone == null) {
			a.localzone = a.zone;
		}
		if (a.localzonename == null) {
			a.localzonename = a.zonename;
		}
		accounts.put(a.venid, a);
		return a;
	}

	public synchronized Account accountByEmail(String email) {
		if (email == null) {
			return null;
		}
		for (Account a : accounts.values()) {
			if (a.emailid != null && a.emailid.equalsIgnoreCase(email.trim())) {
				return a;
			}
		}
		return null;
	}

	public synchronized Account accountByVenid(String venid) {
		return venid == null ? null : accounts.get(venid.trim());
	}

	public synchronized Account accountByBusinessName(String name) {
		if (name == null) {
			return null;
		}
		for (Account a : accounts.values()) {
			if (a.businessname != null && a.businessname.equalsIgnoreCase(name.trim())) {
				return a;
			}
		}
		return null;
	}

	public synchronized Account accountByAppcode(String appcode) {
		if (appcode == null) {
			return null;
		}
		for (Account a : accounts.values()) {
			if (a.appcode != null && a.appcode.equalsIgnoreCase(appcode.trim())) {
				return a;
			}
		}
		return null;
	}

	public synchronized List<Account> accounts() {
		return new ArrayList<Account>(accounts.values());
	}

	/** The account by e-mail, or an IllegalArgumentException naming it (for the test hooks). */
	public synchronized Account requireAccount(String email) {
		Account a = accountByEmail(email);
		if (a == null) {
			throw new IllegalArgumentException("no account " + email);
		}
		return a;
	}

	// ---------------------------------------------------------------- customers

	/**
	 * Makes the person with this e-mail a customer of the business: a new client record, or the
	 * business added to an existing one (whose password and names then stay). Gives the client.
	 */
	public synchronized Client addClient(String venid, String firstname, String lastname, String emailid,
			String password, String phoneno) {
		Account a = accountByVenid(venid);
		if (a == null) {
			throw new IllegalArgumentException("no business " + venid);
		}
		Client c = clientByEmail(emailid);
		if (c == null) {
			c = new Client();
			c.clientid = nextId("client");
			c.emailid = emailid;
			c.password = password;
			c.firstname = firstname == null ? "" : firstname;
			c.lastname = lastname == null ? "" : lastname;
			c.phoneno = phoneno == null ? "" : phoneno;
			c.zone = a.zone;
			c.zonename = a.zonename;
			c.localzone = a.zone;
			c.localzonename = a.zonename;
			c.fields.put("createdate", Inquiries.now());
			clients.put(c.clientid, c);
		}
		if (!c.venids.contains(a.venid)) {
			c.venids.add(a.venid);
		}
		return c;
	}

	public synchronized Client clientByEmail(String email) {
		if (email == null) {
			return null;
		}
		for (Client c : clients.values()) {
			if (c.emailid != null && c.emailid.equalsIgnoreCase(email.trim())) {
				return c;
			}
		}
		return null;
	}

	public synchronized Client clientById(String clientid) {
		return clientid == null ? null : clients.get(clientid.trim());
	}

	public synchronized List<Client> clients() {
		return new ArrayList<Client>(clients.values());
	}

	/** The customers of a business, in the order made. */
	public synchronized List<Client> clientsOf(String venid) {
		List<Client> l = new ArrayList<Client>();
		for (Client c : clients.values()) {
			if (c.venids.contains(venid)) {
				l.add(c);
			}
		}
		return l;
	}

	/** The first business of a customer (its package and colours stand for the customer's). */
	public synchronized Account firstBusinessOf(Client c) {
		for (String v : c.venids) {
			Account a = accountByVenid(v);
			if (a != null) {
				return a;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- sign-in and tokens

	/**
	 * Checks credentials as /gettoken gets them (Type vendor or customer); gives who signed in,
	 * or null. The place to add staff sign-in when staff accounts come.
	 */
	public synchronized Principal authenticate(String type, String email, String password) {
		if (email == null || password == null || email.trim().isEmpty()) {
			return null;
		}
		if ("customer".equalsIgnoreCase(type)) {
			Client c = clientByEmail(email);
			if (c != null && password.equals(c.password)) {
				return new Principal("customer", c.emailid, c.clientid);
			}
			return null;
		}
		Account a = accountByEmail(email);
		if (a != null && password.equals(a.password)) {
			return new Principal("vendor", a.emailid, a.venid);
		}
		return null;
	}

	public synchronized String issueToken(Principal p) {
		String token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, p);
		tokenExpiry.put(token, System.currentTimeMillis() + TOKEN_SECONDS * 1000L);
		tokensIssued++;
		return token;
	}

	/** Who holds this token, or null when it is unknown or past its time. */
	public synchronized Principal principalFor(String token) {
		if (token == null) {
			return null;
		}
		Principal p = tokens.get(token);
		if (p == null) {
			return null;
		}
		Long until = tokenExpiry.get(token);
		if (until != null && until < System.currentTimeMillis()) {
			tokens.remove(token);
			tokenExpiry.remove(token);
			return null;
		}
		return p;
	}

	/** Forgets every issued token: the next request with any of them is answered 401. */
	public synchronized void expireTokens() {
		tokens.clear();
		tokenExpiry.clear();
	}

	/** How many tokens /gettoken has issued since the start. */
	public synchronized int tokensIssued() {
		return tokensIssued;
	}

	/** How many tokens are valid now. */
	public synchronized int liveTokens() {
		return tokens.size();
	}

	// ---------------------------------------------------------------- mails, devices, version

	public synchronized void sendMail(String to, String subject, String body) {
		mails.add(new Mail(to, subject, body));
	}

	public synchronized List<Mail> mails() {
		return new ArrayList<Mail>(mails);
	}

	/**
	 * Keeps a device record as /version/updateanalytics sends it; a record for the same user
	 * (venid, staffid, clientid) and app replaces the earlier one.
	 */
	public synchronized void putDevice(Map<String, Object> record) {
		String k = deviceKey(record);
		for (int i = 0; i < devices.size(); i++) {
			if (deviceKey(devices.get(i)).equals(k)) {
				devices.set(i, record);
				return;
			}
		}
		devices.add(record);
	}

	private static String deviceKey(Map<String, Object> r) {
		return Json.str(r.get("venid")) + "|" + Json.str(r.get("staffid")) + "|" + Json.str(r.get("clientid")) + "|"
				+ Json.str(r.get("appname")) + "|" + Json.str(r.get("devicetype"));
	}

	public synchronized List<Map<String, Object>> devices() {
		return new ArrayList<Map<String, Object>>(devices);
	}

	public synchronized String minVersion() {
		return minVersion;
	}

	public synchronized void setMinVersion(String v) {
		minVersion = v;
	}

	// ---------------------------------------------------------------- request log

	synchronized void log(String line) {
		log.add(line);
	}

	/** Every request so far as "METHOD /path STATUS", oldest first. */
	public synchronized List<String> requestLog() {
		return Collections.unmodifiableList(new ArrayList<String>(log));
	}

	// ---------------------------------------------------------------- dates

	public static String formatDate(Date d) {
		return new SimpleDateFormat(EXPIRY_FORMAT, Locale.US).format(d);
	}

	/** Reads "MM/dd/yyyy hh:mm:ss a", or "yyyy-MM-dd" (end of that day). */
	public static Date parseDate(String s) {
		try {
			return new SimpleDateFormat(EXPIRY_FORMAT, Locale.US).parse(s);
		} catch (ParseException e) {
			try {
				Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(s);
				return new Date(d.getTime() + 24L * 3600 * 1000 - 1000);
			} catch (ParseException e2) {
				throw new IllegalArgumentException("not a date: " + s);
			}
		}
	}

	/** Now plus a number of days. */
	public static Date daysFromNow(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}
}
