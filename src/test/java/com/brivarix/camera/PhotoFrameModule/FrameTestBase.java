package com.brivarix.camera.PhotoFrameModule;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** How every frame test runs: drawn pictures, decoded photos, the content server, clean statics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class FrameTestBase {
    @Before
    public void setUpFrames() throws Exception {
        FrameFlow.setUp();
    }

    @After
    public void tearDownFrames() {
        FrameFlow.reset();
    }
}
