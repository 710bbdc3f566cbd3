/*
 * Replaces the device gallery with a content provider that answers every query with the image
 * files the test wrote. It then drives the chat's picture flow: the chooser grid, the preview
 * pager, the album list that narrows the grid to one folder, and the crop screen. The static
 * PICTURES list is the shared state: picture appends to it and Gallery reads it. The gallery setup
 * clears and refills it with two PNGs in two folders before registering the provider. chooser
 * stores the user ids and the chat activity in fields, so it must run before peersLatest or any
 * use of chat.
 */
package com.ralrenex.lorvinex.IM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.GridView;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.conversation.YWMessage;
import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.CropImageActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.IM.p2pchat.P2pChatActivity;
import com.ralrenex.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Pictures in one-to-one chat: chosen from the gallery, previewed, cropped, picked by album, sent to the peer. */
@RunWith(RobolectricTestRunner.class)
public class PictureJobsTest {
	@Before
	public void ownUsersOnly() {
		Store.retireUsers();
	}

	/**
	 * Static because Robolectric builds the Gallery instance itself from the class, so the
	 * provider can't be handed a list.
	 */
	static final List<String> PICTURES = new ArrayList<String>();

	/** The device's gallery (MediaStore images): the files the test wrote. */
	public static class Gallery extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(projection);
			for (String p : PICTURES) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) row[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? p : null;
				c.addRow(row);
			}
			return c;
		}

		/**
		 * The provider only has to answer queries; every other operation does nothing.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Writes a 300x200 PNG under external storage, creating the folders, and records its absolute
	 * path. The TYPE_INT_RGB image starts with every pixel zero, so the picture is black.
	 */
	static String picture(String dir, String name) throws Exception {
		File d = new File(Environment.getExternalStorageDirectory(), dir);
		d.mkdirs();
		File f = new File(d, name);
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", f);
		PICTURES.add(f.getAbsolutePath());
		return f.getAbsolutePath();
	}

	String me, peer;

	@Before
	public void gallery() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Without this clear, the static list would still hold the paths from the previous test.
		PICTURES.clear();
		picture("DCIM/Camera", "a.png");
		picture("Pictures", "b.png");
		// Registers Gallery under the MediaStore authority, so the app's image queries land on it.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
	}

	/**
	 * Adds both users and opens their chat. Item 0 of the more-menu opens the chooser. The method
	 * also sets me, peer and chat for later use.
	 */
	Activity chooser(String phone, String peerPhone) throws Exception {
		Map<String, Object> b = ChatJobsTest.peer(peerPhone, "看图人");
		me = String.valueOf(ChatJobsTest.id(Store.addUser(phone, "secret1")));
		peer = String.valueOf(ChatJobsTest.id(b));
		P2pChatActivity chat = ChatJobsTest.chatWithFirst(AppDriver.loginMain(phone));
		chat.findViewById(R.id.iv_more_menu).performClick();
		GridView menu = (GridView) chat.findViewById(R.id.gvMenu);
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		Activity choose = AppDriver.next(chat);
		assertTrue(choose instanceof ChooseImageActivity);
		this.chat = chat;
		return choose;
	}

	P2pChatActivity chat;

	/**
	 * Clicks the tick area inside a freshly built cell at the given position, which selects that
	 * picture.
	 */
	static void tick(Activity choose, int position) {
		GridView grid = (GridView) choose.findViewById(R.id.imageGallery);
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.Imagegridviewitem).performClick();
	}

	YWMessage peersLatest() {
		return YWIMCore.of(peer, null).getConversationService().getConversationByUserId(me).getLastestMessage();
	}

	@Test
	public void galleryPictureIsPreviewedAndSentToPeer() throws Exception {
		Activity choose = chooser("13710000110", "13710000111");
		// Both written files appear in the grid.
		assertEquals(2, ((GridView) choose.findViewById(R.id.imageGallery)).getAdapter().getCount());
		// Previewing with nothing ticked shows the at-least-one toast and opens no screen.
		choose.findViewById(R.id.btn_choose_preview).performClick();
		AppDriver.idle();
		assertEquals("请至少选择一张照片", ShadowToast.getTextOfLatestToast());
		tick(choose, 0);
		choose.findViewById(R.id.btn_choose_preview).performClick();
		Activity glance = AppDriver.next(choose);
		assertTrue(glance instanceof GlanceImageActivity);
		assertEquals(1, ((ViewPager) glance.findViewById(R.id.glance_viewPager)).getAdapter().getCount());
		// The chat's row count is taken before sending, to show below that exactly one row was
		// added.
		int before = ((AbsListView) chat.findViewById(R.id.list_view)).getAdapter().getCount();
		choose.findViewById(R.id.btn_choose_send).performClick();
		AppDriver.idle();
		assertTrue(choose.isFinishing());
		AppDriver.returnResult(chat, choose);
		// Subtype 1 is the picture message, and its preview url is a local file that must exist.
		assertEquals(1, peersLatest().getSubType());
		assertTrue(new File(peersLatest().getImagePreUrl()).exists());
		assertEquals(before + 1, ((AbsListView) chat.findViewById(R.id.list_view)).getAdapter().getCount());
	}

	@Test
	public void albumFolderNarrowsGridAndCroppedPictureIsSent() throws Exception {
		Activity choose = chooser("13710000112", "13710000113");
		choose.findViewById(R.id.ibChoose_back).performClick();
		Activity album = AppDriver.next(choose);
		assertTrue(album instanceof PhotoalbumActivity);
		AbsListView folders = (AbsListView) album.findViewById(R.id.lvPhotoalbum);
		List<String> rows = ChatJobsTest.rows(folders);
		// The album list shows an all-pictures row, then one row per folder named by its last path
		// segment, each with its count.
		assertEquals("[所有图片(2), /Camera(1), /Pictures(1)]", rows.toString());
		// Position 2 is the Pictures folder. The item click passes a null view, so only the
		// position is used.
		folders.performItemClick(null, 2, 2);
		AppDriver.returnResult(choose, album);
		GridView grid = (GridView) choose.findViewById(R.id.imageGallery);
		assertEquals(1, grid.getAdapter().getCount());
		// Grid items are path strings, and only b.png is left after narrowing.
		assertTrue(((String) grid.getAdapter().getItem(0)).endsWith("b.png"));
		tick(choose, 0);
		choose.findViewById(R.id.tv_choose_trim).performClick();
		Activity crop = AppDriver.next(choose);
		assertTrue(crop instanceof CropImageActivity);
		// The upload button on the crop screen returns the crop to the chooser. The chooser sends
		// the picture and finishes, and its own result then goes to the chat.
		crop.findViewById(R.id.gl_modify_avatar_upload).performClick();
		AppDriver.returnResult(choose, crop);
		AppDriver.idle();
		AppDriver.returnResult(chat, choose);
		assertEquals(1, peersLatest().getSubType());
	}
}
