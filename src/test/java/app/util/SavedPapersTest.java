/*
 * Robolectric tests of how AppUtils lists saved papers in the app's folder under the storage root
 * and deletes directory trees. setUp mounts external storage and empties the folder, so each test
 * starts from a known set of files. The file helper creates empty files, with any parent
 * directories, carrying a chosen modification time.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.ImageItem;

@RunWith(RobolectricTestRunner.class)
public class SavedPapersTest {

    private final File folder = new File(AppConstants.storageRoot, "Origami Paper Craft Art");

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder.mkdirs();
        for (File f : folder.listFiles()) {
            f.delete();
        }
    }

    private void file(File dir, String name, long modified) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        f.createNewFile();
        f.setLastModified(modified);
    }

    @Test
    public void listSavedPapersKeepsTwoUnderscoreNamesNewestFirst() throws Exception {
        // The expected list keeps only names split by exactly two underscores. 400_paper_crane_720
        // has three, 500_lotus has one and notes.txt has none, so three of the six files remain.
        file(folder, "300_fox_720.jpg", 1000000L);
        file(folder, "200_swan_720.jpg", 3000000L);
        file(folder, "100_heart_blue.jpg", 2000000L);
        file(folder, "400_paper_crane_720.jpg", 4000000L);
        file(folder, "500_lotus.jpg", 5000000L);
        file(folder, "notes.txt", 6000000L);

        List<String> listed = new ArrayList<>();
        for (ImageItem item : AppUtils.listSavedPapers()) {
            // Each entry joins the parsed name and suffix, the file name and the modification
            // time: 200_swan_720.jpg becomes swan/720 with time 3000000.
            listed.add(item.name + "/" + item.suffix + "/" + new File(item.path).getName() + "/" + item.modified);
        }
        // Order follows modification time, newest first: swan (3000000), heart (2000000), fox
        // (1000000).
        assertEquals(List.of("swan/720/200_swan_720.jpg/3000000", "heart/blue/100_heart_blue.jpg/2000000",
                "fox/720/300_fox_720.jpg/1000000"), listed);

        // Once storage reports removed, the listing must be empty even though the files are still
        // there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertTrue(AppUtils.listSavedPapers().isEmpty());
    }

    @Test
    public void deleteRecursivelyRemovesTreesOnly() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tree");
        // The tree does not exist yet, and deleting a missing path still counts as success.
        assertTrue(AppUtils.deleteRecursively(root));

        file(root, "a/b/c.jpg", 1000L);
        file(root, "d.jpg", 1000L);
        File plain = new File(root, "d.jpg");
        // A plain file is refused and left in place.
        assertFalse(AppUtils.deleteRecursively(plain));
        assertTrue(plain.exists());

        // A directory with nested subdirectories is removed completely.
        assertTrue(AppUtils.deleteRecursively(root));
        assertFalse(root.exists());
    }
}
