/*
 * Checks that MultiTransformation runs its steps in order at one size and feeds each output to the
 * next step. It also checks that it recycles only the intermediate resources the steps created and
 * that its id joins the step ids. The test resources write every recycle call to a shared log. The
 * test steps log their input and size, then return either the same resource or a new one with
 * their id appended.
 */
package app.bitmap.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.bumptech.glide.load.engine.Resource;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MultiTransformationTest {

    private final List<String> log = new ArrayList<>();

    private Resource<String> res(String value) {
        return new Resource<String>() {
            public String get() {
                return value;
            }

            public int getSize() {
                return value.length();
            }

            public void recycle() {
                log.add("recycle " + value);
            }
        };
    }

    /**
     * With keepInput true the step hands back its input object itself, so the chain cannot treat
     * it as a new intermediate.
     */
    private Transformation<String> step(String id, boolean keepInput) {
        return new Transformation<String>() {
            public Resource<String> transform(Resource<String> in, int w, int h) {
                log.add(id + "(" + in.get() + "," + w + "x" + h + ")");
                return keepInput ? in : res(in.get() + id);
            }

            public String getId() {
                return id;
            }
        };
    }

    @Test
    public void chainsInOrderRecyclingOnlyIntermediates() {
        Resource<String> original = res("o");
        MultiTransformation<String> multi = new MultiTransformation<>(
                step("a", false), step("b", true), step("c", false), step("d", false));

        // Trace: a turns o into oa; b returns oa unchanged, so nothing is recycled; c makes oac
        // and oa is recycled; d makes oacd and oac is recycled. Neither the original o nor the
        // result is recycled.
        Resource<String> out = multi.transform(original, 4, 3);

        assertEquals("oacd", out.get());
        assertEquals(List.of("a(o,4x3)", "b(oa,4x3)", "c(oa,4x3)", "recycle oa", "d(oac,4x3)", "recycle oac"), log);
        assertEquals("abcd", multi.getId());

        log.clear();
        // A single step that returns its input yields the original object, and nothing is
        // recycled.
        Resource<String> same = new MultiTransformation<>(step("x", true)).transform(original, 1, 1);
        assertSame(original, same);
        assertEquals(List.of("x(o,1x1)"), log);
    }
}
