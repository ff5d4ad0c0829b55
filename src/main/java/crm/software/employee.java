/*
 * Simple holder for a name, a position id and a boolean _state flag, read and written through
 * getters and setters; _state starts as false.
 */
package crm.software;

public class employee{

    
    String name;
    String positionid;
    boolean _state;

    public void setName(String name) {
        this.name = name;
    }

    public void setPositionid(String positionid) {
        this.positionid = positionid;
    }

    public void set_state(boolean _state) {
        this._state = _state;
    }

    public String getName() {
        return name;
    }

    public String getPositionid() {
        return positionid;
    }

    public boolean is_state() {
        return _state;
    }
}
