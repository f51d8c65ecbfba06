/*
 * Callback pair for a route fetch: success delivers the parsed route as nested lists of string
 * maps, while failure carries no details.
 */
package com.privanex.rakshakids.mapdirection;

import java.util.HashMap;
import java.util.List;

public interface Listener {
    void onSuccessfullRouteFetch(List<List<HashMap<String, String>>> route);

    void onFail();

}
