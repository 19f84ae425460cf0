/*
 * Exposes the crawl as an HTTP endpoint: each request runs a new crawler over the given URL and
 * turns its results into a report.
 */
package sitetest;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ScrapperController {

    @RequestMapping("/test")
    public Scrapper testing(@RequestParam(value = "url", defaultValue = "https://www.webcheck.example/") String url) 
    {
        try {
            // A fresh instance per request matters because the crawler's result lists and counter
            // are not reset between runs.
            Scrapping Scrap = new Scrapping();
            Scrap.test(url);
            return new Scrapper(Scrap.execution,url,Scrap.checked,Scrap.broken,Scrap.broken_img);
        } catch (KeyManagementException ex) {
            Logger.getLogger(ScrapperController.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(ScrapperController.class.getName()).log(Level.SEVERE, null, ex);
        } catch (KeyStoreException ex) {
            Logger.getLogger(ScrapperController.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(ScrapperController.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Reached only after one of the caught exceptions has been logged; zero time, zero count
        // and null lists mark the failed run.
        return new Scrapper(0,url,0,null,null);
    }
}
