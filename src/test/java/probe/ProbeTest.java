package probe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test public void runs() {
        assertEquals("talletia.com.cn.driverMode", RuntimeEnvironment.getApplication().getPackageName());
        assertEquals("Driver Mode", RuntimeEnvironment.getApplication().getString(zte.com.cn.driverMode.R.string.app_name));
    }
}
