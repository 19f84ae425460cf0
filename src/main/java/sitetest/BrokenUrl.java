/*
 * Holds an HTTP status code together with the URL that returned it, recorded for each link or
 * image that fails its check.
 */
package sitetest;

public class BrokenUrl
{
    private int httpCode;
    private String url;
    
    public BrokenUrl(int code, String url){
        this.httpCode=code;
        this.url=url;
    }
    public int getCode(){
        return httpCode;
    }
    public String getUrl(){
        return url;
    }
    
    
}
