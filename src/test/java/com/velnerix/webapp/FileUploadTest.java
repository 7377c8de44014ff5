/*
 * A Robolectric test of the page's file upload through the Sonic browser. openPicker writes two
 * 8x8 PNGs into the DCIM folder, calls the WebView chooser callback directly with a list collector
 * as the page's callback, and returns the picker dialog's image list. Picking the second image
 * must hand the callback a one-element array with that file's Uri, and cancelling the picker must
 * hand it null. SiteServer serves the site on port 18931 so the browser can launch.
 */
package com.velnerix.webapp;

import static com.velnerix.webapp.AppDriver.idleFor;
import static com.velnerix.webapp.AppDriver.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.velnerix.webapp.ui.SonicBrowserActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import site.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class FileUploadTest {

	private final AppDriver driver = new AppDriver();
	private HttpServer server;

	@After
	public void tearDown() {
		driver.close();
		server.stop(0);
	}

	/**
	 * Puts two images in the pick folder, opens the page's file chooser and returns the picker's
	 * list of images, each checked to show its image.
	 */
	static ViewGroup openPicker(Activity browser, List<Uri[]> received) throws Exception {
		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		folder.mkdirs();
		for (String name : new String[] {"a.png", "b.png"}) {
			ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(folder, name));
		}
		// received::add stands as the page's callback and the chooser params are null; true means
		// the browser will answer the callback itself.
		assertTrue(shadowOf(webView(browser)).getWebChromeClient().onShowFileChooser(webView(browser), received::add, null));
		Dialog picker = ShadowDialog.getLatestDialog();
		// The image list is the first child of the first child of the dialog's content view.
		ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content))
				.getChildAt(0)).getChildAt(0);
		assertEquals(2, list.getChildCount());
		for (int i = 0; i < 2; i++) {
			// A drawable in each cell shows the picker's image loader decoded both files.
			assertNotNull(((ImageView) list.getChildAt(i)).getDrawable());
		}
		return list;
	}

	static Uri secondImage() {
		return Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "b.png"));
	}

	@Test
	public void pickedImageReachesPageAndCancelHandsNull() throws Exception {
		server = SiteServer.start(18931);
		SonicBrowserActivity browser = driver.launch(SonicBrowserActivity.class);
		List<Uri[]> received = new ArrayList<>();
		openPicker(browser, received).getChildAt(1).performClick();
		// Picking one image hands the page an array of exactly one Uri.
		assertEquals(1, received.get(0).length);
		assertEquals(secondImage(), received.get(0)[0]);

		openPicker(browser, received);
		ShadowDialog.getLatestDialog().cancel();
		// Running the looper lets the cancel listener answer the callback.
		idleFor(0);
		assertEquals(2, received.size());
		// The cancelled pick reaches the page as a null array.
		assertEquals(null, received.get(1));
	}
}
