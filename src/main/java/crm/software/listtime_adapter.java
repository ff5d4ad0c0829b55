/*
 * One row of a time list: List_Time_off fills it with a time-off request, workscheduler_Dashboard
 * with a scheduled shift (its position goes in the status), and their TimeoffAdapters show it.
 */
package crm.software;

public class listtime_adapter {

	private String employee_name;
	private String status;
	private String from_time;
	private String to_time;
	private String all_day;

	public void setEmployee_name(String employee_name) {
		this.employee_name = employee_name;
	}

	public String getEmployee_name() {
		return employee_name;
	}

	public void set_status(String status) {
		this.status = status;
	}

	public String get_status() {
		return status;
	}

	public void setFrom_time(String from_time) {
		this.from_time = from_time;
	}

	public String getFrom_time() {
		return from_time;
	}

	public void setTo_time(String to_time) {
		this.to_time = to_time;
	}

	public String getTo_time() {
		return to_time;
	}

	public void setall_day(String all_day) {
		this.all_day = all_day;
	}

	public String getall_day() {
		return all_day;
	}
}
