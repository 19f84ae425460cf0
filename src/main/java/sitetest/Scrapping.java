/*
 * Crawls pages under a start URL and reports the links and images that do not answer with status
 * 200. test seeds the queue and times the run. urlScraping walks the queue, and findChild extends
 * it with matching links from each good page. imgScraping then checks the images on the good
 * pages. Results collect in public fields that the caller reads after test returns.
 */
package sitetest;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Scrapping {

    public ArrayList<BrokenUrl> broken = new ArrayList<BrokenUrl>();
    public ArrayList<BrokenUrl> broken_img = new ArrayList<BrokenUrl>();
    public ArrayList<String> correctUrl = new ArrayList<String>();
    public ArrayList<String> childUrl = new ArrayList<String>();
    public org.apache.http.client.HttpClient client;
    public ArrayList<String> token = new ArrayList<String>();
    public int checked = 0;
    public long execution;

    public Scrapping() throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException {
        this.client = Networking.createAcceptSelfSignedCertificateClient();

    }

    /**
     * Issues a GET with spaces encoded as %20 and treats only status 200 as existing; the request
     * is aborted on both paths, so the body is never read.
     */
    public boolean existing(String uri) throws IOException {
        org.apache.http.client.methods.HttpUriRequest request = new org.apache.http.client.methods.HttpGet(uri.replace(" ", "%20"));
        org.apache.http.HttpResponse response = client.execute(request);
        int code = response.getStatusLine().getStatusCode();

        if (code == 200) {
            request.abort();
            return true;
        } else {
            request.abort();
            return false;
        }
    }

    public int codeUrl(String uri) throws IOException {
        org.apache.http.client.methods.HttpUriRequest request = new org.apache.http.client.methods.HttpGet(uri.replace(" ", "%20"));
        org.apache.http.HttpResponse response = client.execute(request);
        int code = response.getStatusLine().getStatusCode();
        request.abort();
        return code;
    }

    public void urlScraping() throws IOException {
        int i;
        // childUrl.size() is read on every pass, so links that findChild appends during the loop
        // are visited too, in the order they were found.
        for (i = 0; i < childUrl.size(); i++) {
            System.out.println(childUrl.get(i));
            if (!existing(childUrl.get(i))) {
                String text = codeUrl(childUrl.get(i)) + " " + childUrl.get(i);
                System.out.println("..." + text);
                broken.add(new BrokenUrl(codeUrl(childUrl.get(i)), childUrl.get(i)));
            } else {
                correctUrl.add(childUrl.get(i));
                findChild(childUrl.get(i));
            }

        }
        // After the loop i equals the final queue length; for example, a start page with three
        // queued child links adds 4.
        checked = checked + i;

    }

    public void imgScraping() throws IOException {
        for (int i = 0; i < correctUrl.size(); i++) {
            System.out.println(correctUrl.get(i));
            Document doc = Jsoup.connect(correctUrl.get(i)).validateTLSCertificates(false).ignoreContentType(true).ignoreHttpErrors(true).get();

            // Every img with a non-empty absolute src is counted, so an image used on two pages is
            // checked twice and may be reported twice.
            Elements media = doc.select("[src]");

            for (Element src : media) {
                if (src.tagName().equals("img") && !src.attr("abs:src").isEmpty()) {
                    checked++;
                    if (!existing(src.attr("abs:src"))) {
                        String text = codeUrl(src.attr("abs:src")) + " " + src.attr("abs:src");
                        System.out.println("..." + text);
                        broken_img.add(new BrokenUrl(codeUrl(src.attr("abs:src")), src.attr("abs:src")));

                    }
                }
            }
        }

    }

    public void findChild(String url) throws IOException {

        Document doc = Jsoup.connect(url).validateTLSCertificates(false).ignoreContentType(true).ignoreHttpErrors(true).get();

        Elements links = doc.select("a[href]");

        // only follow links below the start URL that were not queued yet
        for (Element link : links) {
            // childUrl.get(0) is the start URL, so only absolute links that begin with it pass;
            // Pattern.quote makes its dots and other symbols match literally.
            if (!link.absUrl("href").isEmpty() && link.absUrl("href").matches("(" + Pattern.quote(childUrl.get(0)) + ")(.*)") && !childUrl.contains(link.absUrl("href"))) {
                childUrl.add(link.absUrl("href"));
            }

        }
    }

    public void test(String url) throws IOException {
        long start = System.nanoTime();
        // Only the queue is cleared; broken, correctUrl and checked carry over, so a second call
        // on the same instance adds to the first call's results.
        childUrl.clear();
        childUrl.add(url);

        urlScraping();
        imgScraping();

        long end = System.nanoTime();
        // Elapsed time in nanoseconds, covering both the page pass and the image pass.
        execution = end - start;
    }
}
