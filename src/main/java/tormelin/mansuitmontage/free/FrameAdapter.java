package tormelin.mansuitmontage.free;

import tormelin.mansuitmontage.free.Activity.PhotoSuitActivity;
import tormelin.mansuitmontage.free.Util.FrameSelectListener;

/**
 * The suits and jackets of the suit screen, a thumbnail each; the row at
 * PhotoSuitActivity.frameIndex is marked as chosen.
 */
public class FrameAdapter extends BackgroundAdapter {

    public FrameAdapter(int[] ids, FrameSelectListener listener) {
        super(ids, listener::onFrameSelected);
    }

    @Override
    protected int chosenPosition() {
        return PhotoSuitActivity.frameIndex;
    }
}
