/*
 * Looks up each pinned id in the app's own resources and compares its "type/name" string, so a
 * constant that points at another resource fails the test.
 */
package app.chat.res;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat part holds resource ids as numbers: each must name the resource of its name and type. */
@RunWith(RobolectricTestRunner.class)
public class PinnedIdsTest {

    @Test
    public void fixedIdsResolveToTheirNamedResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("color/abc_background_cache_hint_selector_material_dark", typeAndName(res, ColorRes.abc_background_cache_hint_selector_material_dark));
        assertEquals("dimen/abc_action_bar_content_inset_material", typeAndName(res, DimenRes.abc_action_bar_content_inset_material));
        assertEquals("id/fugu_retry", typeAndName(res, IdRes.fugu_retry));
        assertEquals("id/hippo_home", typeAndName(res, IdRes.hippo_home));
        assertEquals("array/FuguCountryCodes", typeAndName(res, CountryCodeRes.FuguCountryCodes));
        // Beyond its name, the country-code array must also hold exactly five entries.
        assertEquals(5, res.getStringArray(CountryCodeRes.FuguCountryCodes).length);
    }

    /**
     * Builds "type/name" from two lookups, e.g. "id/fugu_retry"; an id that names no resource
     * makes the lookups throw Resources.NotFoundException, so the test fails rather than compares.
     */
    private static String typeAndName(Resources res, int id) {
        return res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id);
    }
}
