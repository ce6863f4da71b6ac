/*
 * Holds one viewability vendor's verification URL, key, parameters and custom reference, copied
 * from a mutable VendorBuilder and checked once in the constructor. Construction succeeds only
 * when the builder's framework equals "omid" ignoring case and its URL string is non-empty.
 * Equality and hashing compare all four fields.
 */
package app.viewability;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.Serializable;
import java.net.URL;
import java.security.InvalidParameterException;
import java.util.Objects;

/**
 * An OMID viewability vendor with its verification resource URL.
 */
public class ViewabilityVendor implements Serializable {
    public final URL verificationUrl;
    public final String vendorKey;
    public final String parameters;
    /**
     * This is the only non-final field. Changing it after construction changes both equals and
     * hashCode.
     */
    public String customReference;

    /**
     * Throws InvalidParameterException when the framework is not "omid" (for example, "OMID"
     * passes and "vast" fails) or when the URL is null or "". A string that URL cannot parse
     * surfaces as MalformedURLException through the declared Exception.
     */
    public ViewabilityVendor(VendorBuilder vendorBuilder) throws Exception {
        if ("omid".equalsIgnoreCase(vendorBuilder.framework)
                && !TextUtils.isEmpty(vendorBuilder.verificationUrl)) {
            this.vendorKey = vendorBuilder.vendorKey;
            this.verificationUrl = new URL(vendorBuilder.verificationUrl);
            this.parameters = vendorBuilder.parameters;
            this.customReference = vendorBuilder.customReference;
        } else {
            throw new InvalidParameterException("ViewabilityVendor cannot be created.");
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ViewabilityVendor)) return false;
        ViewabilityVendor that = (ViewabilityVendor) o;
        if (!Objects.equals(vendorKey, that.vendorKey)) return false;
        if (!Objects.equals(verificationUrl, that.verificationUrl)) return false;
        if (!Objects.equals(parameters, that.parameters)) return false;
        return Objects.equals(customReference, that.customReference);
    }

    @Override
    public int hashCode() {
        int result = vendorKey != null ? vendorKey.hashCode() : 0;
        // No null check is needed here: the constructor either sets verificationUrl from a
        // non-empty string or throws.
        result = 31 * result + verificationUrl.hashCode();
        result = 31 * result + (parameters != null ? parameters.hashCode() : 0);
        result = 31 * result + (customReference != null ? customReference.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // customReference is left out of this text, and null fields print as "null".
        sb.append(vendorKey).append("\n")
                .append(verificationUrl).append("\n")
                .append(parameters).append("\n");
        return sb.toString();
    }

    /**
     * Builder for {@link ViewabilityVendor}.
     */
    public static class VendorBuilder {
        /**
         * Defaults to "omid", so a builder given only a URL passes the constructor's framework
         * check.
         */
        public String framework = "omid";
        public String parameters;
        public String verificationUrl;
        public String vendorKey;
        public String customReference;

        /**
         * Constructor of VendorBuilder.
         *
         * @param verificationUrl the URL of the verification resource.
         */
        public VendorBuilder(String verificationUrl) {
            this.verificationUrl = verificationUrl;
        }
    }
}
