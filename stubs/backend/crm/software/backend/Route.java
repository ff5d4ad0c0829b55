/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * One path's handler: it gets the parsed request and gives the answer to send.
 */
package crm.software.backend;

public interface Route {

	Response handle(Request request) throws Exception;
}
