// Stand-in for the Facebook SDK Graph response (not served here).
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
