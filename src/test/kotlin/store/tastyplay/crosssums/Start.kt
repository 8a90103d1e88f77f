/*
 * Starts MainActivity under Robolectric, composes the content it passed to setContent in a 480 by
 * 960 desktop Compose test window, and saves a screenshot of the root.
 */
package store.tastyplay.crosssums

import androidx.activity.compose.ComposeHost
import androidx.compose.ui.graphics.toAwtImage
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.v2.runDesktopComposeUiTest
import java.io.File
import javax.imageio.ImageIO
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The start: does the host's part (Android builds MainActivity and shows its content) and writes target/screens/home.png. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class Start {
  @Test
  fun start() {
    // setup() drives the activity through onCreate, so content set there is stored before
    // ComposeHost reads it; ComposeHost fails if none was set.
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    runDesktopComposeUiTest(width = 480, height = 960) {
      setContent { activity.ComposeHost() }
      val image = onRoot().captureToImage().toAwtImage()
      // The path is relative to the working directory, and mkdirs creates target/screens when it
      // is missing.
      ImageIO.write(image, "png", File("target/screens/home.png").apply { parentFile.mkdirs() })
    }
  }
}
