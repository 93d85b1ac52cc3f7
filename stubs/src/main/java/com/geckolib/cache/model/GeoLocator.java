// Stand-in for GeckoLib's GeoLocator (GeckoLib is not available here): a named point on a bone; only its type is used.
package com.geckolib.cache.model;

public class GeoLocator {
}
