/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * The "version" controller:
 *  /version/minversion      token; form body platform=android&appname=crm.software (sent through
 *                           httpclassminversion): {"version": "<the minimum version>"}, which
 *                           Backend.setMinVersion sets (start: "1.0").
 *  /version/updateanalytics token; MainActivity's device JSON (devicetype, version, osversion,
 *                           platform, appname, screensize, ostype, venid, staffid, clientid): kept
 *                           in the store (Store.devices), {"status": "success"}.
 */
package crm.software.backend;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Version extends Controller {

	public Version(Backend backend) {
		super(backend);
		post("/version/minversion", this::minversion);
		post("/version/updateanalytics", this::updateanalytics);
	}

	private Response minversion(Request req) {
		return json(obj("version", store.minVersion()));
	}

	private Response updateanalytics(Request req) {
		Map<String, Object> device = req.jsonObject();
		if (device.isEmpty()) {
			return status("data missing");
		}
		Map<String, Object> record = new LinkedHashMap<String, Object>(device);
		record.put("updated", Store.formatDate(new Date()));
		store.putDevice(record);
		return status("success");
	}
}
