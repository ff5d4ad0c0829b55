/*
 * Plain data holder for one tracked property entry: fourteen strings and one int position, set
 * together by the constructor and read or replaced through getters and setters. No method checks
 * or converts anything, so values, including nulls, come back exactly as stored.
 */
package crm.software;

public class
List_Track
{

    /**
     * Amounts, dates, unit values and timer states are all kept as raw strings, so any parsing or
     * formatting is left to callers.
     */
    private String propertyid,propertytype,propertyname,amount,unit,date,unitvalue,status,timer,timerstatus,clientname,description,clientid,defaults;

    /**
     * The only numeric field, taken from the constructor's twelfth argument.
     */
    private int possion;

    /**
     * Argument order differs from field order: possion comes after clientname and before
     * description. Callers passing values positionally must follow this signature, not the field
     * list.
     */
    public List_Track(String propertyid,String propertytype,String propertyname,String amount,
                      String unit,String date,String unitvalue,String status,
                      String timer,String timerstatus,String clientname,int possion,String description,String clientid,String defaults) {

        this.propertyid = propertyid;
        this.propertytype = propertytype;
        this.propertyname = propertyname;
        this.amount = amount;
        this.unit = unit;
        this.date = date;
        this.unitvalue = unitvalue;
        this.status = status;
        this.timer = timer;
        this.timerstatus = timerstatus;
        this.clientname=clientname;
        this.possion=possion;
        this.description=description;
        this.clientid=clientid;
        this.defaults=defaults;
    }

    public String getPropertyid() {
        return propertyid;
    }

    public int getPossion() {
        return possion;
    }

    public String getClientname() {
        return clientname;
    }

    public String getTimerstatus()
    {
        return timerstatus;
    }

    public String getTimer() {
        return timer;
    }

    public String getStatus() {
        return status;
    }
    public String getUnitvalue() {
        return unitvalue;
    }
    public String getDate() {
        return date;
    }
    public String getUnit() {
        return unit;
    }
    public String getAmount() {
        return amount;
    }
    public String getPropertyname() {
        return propertyname;
    }
    public String getPropertytype() {
        return propertytype;
    }


    public void setPropertyid(String propertyid) {
        this.propertyid = propertyid;
    }

    public void setPropertytype(String propertytype) {
        this.propertytype = propertytype;
    }

    public void setPropertyname(String propertyname) {
        this.propertyname = propertyname;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setDate(String date) {
        this.date= date;
    }
    public void setUnitvalue(String unitvalue) {
        this.unitvalue = unitvalue;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    public void setTimerstatus(String timerstatus) {
        this.timerstatus = timerstatus;
    }

    public void setClientname(String clientname) {
        this.clientname = clientname;
    }
    /**
     * Like every setter here, it stores the value with no validation, so any int, including a
     * negative one, is kept as given.
     */
    public void setPossion(int possion)
    {
        this.possion = possion;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getClientid() {
        return clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public String getDefaults() {
        return defaults;
    }

    public void setDefaults(String defaults) {
        this.defaults = defaults;
    }

}
