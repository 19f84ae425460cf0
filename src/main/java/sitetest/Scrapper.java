/*
 * Read-only report of one crawl, built by the controller from a finished run and returned as the
 * response body through its getters.
 */
package sitetest;

import java.util.ArrayList;

public class Scrapper {
    
    /**
     * Run time in nanoseconds; 0 together with null lists marks a run that failed.
     */
    private long ExTime;
    private String Url;
    private int checked;
    private ArrayList<BrokenUrl> broken_url;
    private ArrayList<BrokenUrl> broken_img;
    
    
    public Scrapper(long time, String url, int checked, ArrayList<BrokenUrl> b_url, ArrayList<BrokenUrl> b_image){
        this.ExTime=time;
        this.Url=url;
        this.checked=checked;
        this.broken_url=b_url;
        this.broken_img=b_image;
    }
    public long getExTime(){
        return ExTime;
    }
    public String getUrl(){
        return Url;
    }
    public int getChecked(){
        return checked;
    }
    public ArrayList<BrokenUrl> getBrokenUrl(){
        return broken_url;
    }
    public ArrayList<BrokenUrl> getBrokenImg(){
        return broken_img;
    }
    
}
