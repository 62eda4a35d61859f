package com.brivarix.camera.PhotoFrameModule;

import com.brivarix.camera.ShadowMediaStoreDecoding;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** How every frame test runs: drawn pictures, decoded photos, the content server, clean statics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowMediaStoreDecoding.class)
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
