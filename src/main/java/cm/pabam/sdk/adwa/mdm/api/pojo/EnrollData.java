/*
 * Plain holder for enrollment settings: company, connection API address, key, port and token, all
 * strings, set through the constructor or the setters.
 */
package cm.pabam.sdk.adwa.mdm.api.pojo;

public class EnrollData {

    private  String company;
    private  String token;
    private  String connectionApi;
    private  String key;
    private String port;

    /**
     * The parameter order differs from the field order: token comes last, after port, so callers
     * must pass company, connectionApi, key, port, token.
     */
    public EnrollData (String company, String connectionApi, String key, String port, String token) {
        this.company = company;
        this.connectionApi = connectionApi;
        this.key = key;
        this.token = token;
        this.port = port;
    }

    public void setCompany (String company) {
        this.company = company;
    }

    public String getCompany () {
        return  this.company;
    }

    public void setConnectionApi (String connectionApi) {
        this.connectionApi = connectionApi;
    }

    public String getConnectionApi () {
        return  this.connectionApi;
    }

    public void setKey (String key) {
        this.key = key;
    }

    public String getKey () {
        return  this.key;
    }

    public void setPort (String port) {
        this.port = port;
    }

    public String getPort () {
        return  this.port;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
