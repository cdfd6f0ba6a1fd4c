package co.valmera.app;

import org.junit.Test;
import org.robolectric.Robolectric;
import co.valmera.app.ui.home.HomeActivity;
import static org.junit.Assert.*;

public class SmokeTest extends AppTestBase {
    @Test public void homeStartsLoggedIn() {
        Object r = logIn("9000000001", "1234", 5001);
        System.out.println("LOGIN " + r);
        assertNotNull(dataManager.getAccessToken());
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(() -> true);
        assertFalse(a.isFinishing());
    }
}
