/*
 * Holds one invoice row for display: seven text fields, an encrypted id and an int possion. The
 * constructor sets all of them, and plain getters and setters expose them.
 */
package crm.software;

public class listInvoice {
    private String client;
    private String details;
    private String date;
    private String due;
    private String status;
    /**
     * Kept as text; no number parsing or formatting happens in this class.
     */
    private String total;
    private String statement_type;
    private String encryptid;
    /**
     * Set in the constructor and by setpossion; this class gives it no further meaning.
     */
    private int possion;

    /**
     * Eight of the nine parameters are Strings, so swapping two of them still compiles; pass them
     * in declared order.
     */
    public  listInvoice(String client,String details,String date,String due,String status,String total,String statement_type,String encryptid,int possion)
    {
        this.client=client;
        this.details=details;
        this.date=date;
        this.due=due;
        this.status=status;
        this.total=total;
        this.statement_type=statement_type;
        this.encryptid=encryptid;
        this.possion=possion;
    }

    public String getclient() {
        return client;
    }
    public void setclient(String client) {
        this.client=client;
    }

    public String getdetails() {
        return details;
    }
    public void setdetails(String details) {
        this.details=details;
    }

    public String getdate() {
        return date;
    }
    public void setdate(String date) {
        this.date=date;
    }

    public String getdue() {
        return due;
    }
    public void setdue(String due) {
        this.due=due;
    }

    public String getstatus() {
        return status;
    }
    public void setstatus(String status) {
        this.status=status;
    }

    public String gettotal() {
        return total;
    }
    public void settotal(String total) {
        this.total=total;
    }

    public String getstatement_type() {
        return statement_type;
    }
    public void setstatement_type(String statement_type) {
        this.statement_type=statement_type;
    }

    /**
     * Returned as stored; nothing here decrypts or checks it.
     */
    public String getencryptid() {
        return encryptid;
    }
    public void setencryptid(String encryptid) {
        this.encryptid=encryptid;
    }

    public int getpossion() {
        return possion;
    }
    public void setpossion(int possion) {
        this.possion=possion;
    }
}
