/*
 * Checks that VerifyFieldInitialization rejects a public static int field still at -1, naming the
 * field in its message, and accepts it once set.
 */
package arc.api.base;

import static arc.api.base.ArcBaseJAPI.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ArcBaseJAPITest
{
	public static class Api extends ArcBaseJAPI
	{
		public static int MODE = -1;
	}

	@Test
	void verifyFieldInitializationThrowsUntilSet() throws Exception
	{
		assertEquals("Api: field MODE was not initialized", assertThrows(Exception.class, () -> VerifyFieldInitialization(new Api(), "Api")).getMessage());
		// MODE is static, so this value stays set for any later test in the same JVM.
		Api.MODE = 3;
		VerifyFieldInitialization(new Api(), "Api");
	}
}
