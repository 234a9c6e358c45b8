/* Stand-in for the APICloud host: marks an object the host adds to a page as a script interface. */
package com.uzmap.pkg.uzcore;

public interface JsBridgeObject {
}
