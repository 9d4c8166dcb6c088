/*
 * Stateless options marker with one shared instance, where all instances are equal and share one
 * hash code.
 */
package signin;

import api.ApiOptionsMarker;

import common.ObjectUtils;

import java.util.Arrays;

public final class SignInOptions implements ApiOptionsMarker {
    public static final SignInOptions INSTANCE;

    static {
        SignInOptions signInOptions = new SignInOptions();
        INSTANCE = signInOptions;
    }

    public boolean equals(Object object) {
        if(object == this) {
            return true;
        }
        if(!(object instanceof SignInOptions)) {
            return false;
        }
        // Every compared pair is null, so any SignInOptions equals any other.
        return ObjectUtils.equal(null, null) && ObjectUtils.equal(null, null) && ObjectUtils.equal(null, null) && ObjectUtils.equal(null, null) && ObjectUtils.equal(null, null);
    }

    public int hashCode() {
        // The hash comes from a fixed nine-slot array of FALSE and null values, so it is the same
        // for every instance.
        Object[] fields = new Object[9];
        Boolean falseValue = Boolean.FALSE;
        fields[0] = falseValue;
        fields[1] = falseValue;
        fields[2] = null;
        fields[3] = falseValue;
        fields[4] = falseValue;
        fields[5] = null;
        fields[6] = null;
        fields[7] = null;
        fields[8] = null;
        return Arrays.hashCode(fields);
    }
}
