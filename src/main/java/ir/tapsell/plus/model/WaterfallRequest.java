/*
 * Holds one stack-trace string, set only through the constructor, in a field tagged with
 * c("stackTrace").
 */
package ir.tapsell.plus.model;

import i.b.c.x.c;

public class WaterfallRequest {

    @c("stackTrace")
    private String stackTrace;


    public WaterfallRequest(String stackTrace) {
        this.stackTrace = stackTrace;
    }

}
