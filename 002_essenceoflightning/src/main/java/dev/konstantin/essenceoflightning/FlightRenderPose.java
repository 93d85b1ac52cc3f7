/*
 * Lets an implementing object store and expose a flight-active flag, pitch and roll, all set
 * together.
 */
package dev.konstantin.essenceoflightning;

public interface FlightRenderPose {
    boolean magictools$flightActive();

    float magictools$flightPitch();

    float magictools$flightRoll();

    void magictools$setFlightPose(boolean active, float pitch, float roll);
}
