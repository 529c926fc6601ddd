// Stand-in for Ponder's ElementLink: a handle to an element shown in a Ponder scene.
package net.createmod.ponder.api.element;

public record ElementLink<T>(int id, T element) {
    @Override public String toString() { return "#" + id; }
}
