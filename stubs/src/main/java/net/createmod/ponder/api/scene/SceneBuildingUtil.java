// Stand-in for Ponder's SceneBuildingUtil: selection and vector helpers for a scene.
package net.createmod.ponder.api.scene;

public class SceneBuildingUtil {
    private final SelectionUtil select;
    private final VectorUtil vector = new VectorUtil();

    public SceneBuildingUtil(int width, int depth) { select = new SelectionUtil(width, depth); }

    public SelectionUtil select() { return select; }
    public VectorUtil vector() { return vector; }
}
