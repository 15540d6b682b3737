/*
 * A projected screen point and its depth; a depth at or below zero means the point is behind the
 * camera.
 */
package net.lorrevia.createliberate.client.ui;

public record WorldTagScreenPos(float screenX, float screenY, float depth) {
    public boolean isBehindCamera() {
        return depth <= 0.0f;
    }
}
