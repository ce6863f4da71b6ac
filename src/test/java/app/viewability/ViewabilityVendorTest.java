/*
 * Builds ViewabilityVendor objects through VendorBuilder and checks host parsing, the text form,
 * equals and hashCode over key, URL, parameters and custom reference, and that a builder naming
 * another framework is rejected with InvalidParameterException.
 */
package app.viewability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.security.InvalidParameterException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewabilityVendorTest {

    /**
     * Every vendor gets the same parameters, so only key and URL vary between them.
     */
    private static ViewabilityVendor vendor(String key, String url) throws Exception {
        ViewabilityVendor.VendorBuilder b = new ViewabilityVendor.VendorBuilder(url);
        b.vendorKey = key;
        b.parameters = "p=1";
        return new ViewabilityVendor(b);
    }

    @Test
    public void twoVendors() throws Exception {
        ViewabilityVendor a = vendor("vendor-a", "https://a.test/omid.js");
        ViewabilityVendor b = vendor("vendor-b", "https://b.test/omid.js");
        assertEquals("a.test", a.verificationUrl.getHost());
        // The text form is key, URL and parameters, each followed by a newline.
        assertEquals("vendor-b\nhttps://b.test/omid.js\np=1\n", b.toString());
        assertNotEquals(a, b);
        ViewabilityVendor a2 = vendor("vendor-a", "https://a.test/omid.js");
        assertEquals(a, a2);
        assertEquals(a.hashCode(), a2.hashCode());
        // Changing customReference after construction breaks equality, so that field takes part in
        // equals.
        a2.customReference = "ref";
        assertNotEquals(a, a2);
    }

    @Test(expected = InvalidParameterException.class)
    public void otherFrameworkIsRejected() throws Exception {
        ViewabilityVendor.VendorBuilder b = new ViewabilityVendor.VendorBuilder("https://a.test/v.js");
        b.framework = "moat";
        new ViewabilityVendor(b);
    }
}
