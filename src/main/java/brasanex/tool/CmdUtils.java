/*
 * Runs an external command, logs each line that it prints and waits for it to end. A command that
 * cannot be started is logged, not thrown.
 */
package brasanex.tool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class CmdUtils {

    private CmdUtils() {
    }

    public static void processCmd(String[] command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), Charset.defaultCharset()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    log.info("{}", line);
                }
            }
            log.info("{} exited with {}", command[0], process.waitFor());
        } catch (IOException e) {
            log.error("cannot run {}", String.join(" ", command), e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
