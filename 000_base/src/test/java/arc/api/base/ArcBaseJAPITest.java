package arc.api.base;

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
        Exception e = assertThrows(Exception.class, () -> ArcBaseJAPI.VerifyFieldInitialization(new Api(), "Api"));
        assertTrue(e.getMessage().contains("Api") && e.getMessage().contains("MODE"));
        Api.MODE = 3;
        ArcBaseJAPI.VerifyFieldInitialization(new Api(), "Api");
    }
}
