/*
 * Checks that ChargeRoundedData still writes the amount, and the fields after it, into JSON when
 * the default locale writes decimals with a comma. The locale and the app context are global, so
 * both are restored in finally.
 */
package cn.uc.gamesdk.protocol;

import static org.junit.Assert.assertEquals;

import cn.uc.gamesdk.NoPreferredApn;
import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.protocol.data.ChargeRoundedData;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChargeRoundedDataTest {
	@Test
	public void amountAndLaterFieldsAreWrittenInACommaDecimalLocale() throws Exception {
		// What the SDK's error log reads, should the data fail.
		NoPreferredApn.install();
		SdkContext.appContext = RuntimeEnvironment.getApplication();
		Locale saved = Locale.getDefault();
		// Under Locale.GERMANY, String.format writes 6.5 as "6,5", which is the case this test
		// guards against.
		Locale.setDefault(Locale.GERMANY);
		try {
			ChargeRoundedData data = new ChargeRoundedData();
			data.setPayAmount(6.5f);
			data.setRoleId("r1");
			JSONObject json = data.toJsonObject();
			assertEquals(6.5, json.getDouble("payAmount"), 0);
			// Checking roleId as well shows that the fields after the amount are still written.
			assertEquals("r1", json.getString("roleId"));
		} finally {
			Locale.setDefault(saved);
			SdkContext.appContext = null;
		}
	}
}
