package com.galnovex.sns.im.inject;

/**
 * The result of a location request, made by the implementation that the app hands to
 * LocationInjectManager.init. No member of it is read here.
 */
public class LocationEntity {
}
