package edu.belsavel.bot.etc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The ETC's answer to a bright object request, as its local and global response forms report it. */
class EtcWebResponseTest {

    @Test
    void theGlobalFormReportsTheImageRate() throws Exception {
        EtcWebResponse response = new EtcWebResponse(
                "<Response><BrightestPixelRate>12.5</BrightestPixelRate><ImageRate>3400.0</ImageRate></Response>",
                new HashMap<>(Map.of("stellarType", "O5_V", "config", "ACS/SBC", "filter0", "F115LP")));
        assertEquals("<Response spectralType=\"O5V\" value=\"12.5\"/>", response.toLocalString());
        assertEquals("<Response spectralType=\"O5V\" value=\"3400.0\"/>", response.toGlobalString());
    }
}
