/*
 * Runtime-retained annotation, so reflection can read it; defaults are non-sticky,
 * ThreadMode.POSTING and priority 0.
 */
package worker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.ThreadMode;

@Retention(RetentionPolicy.RUNTIME)
public @interface Subscribe {

    boolean sticky() default false;

    ThreadMode threadMode() default ThreadMode.POSTING;
    int priority() default 0;
}
