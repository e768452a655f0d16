/*
 * Stand-in for the e-mail code service (us.vault-api.example and api.galleryvault.example, /Privacy/...): send_email
 * issues a six-digit code for the address and "sends" it by writing the mail to target/servers/mail/<address>.txt
 * (and the run's output); jude_code answers whether a code is the last one issued for that address. Plain JSON.
 */
package servers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class MailService {

    private static final Pattern ADDRESS = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    MailService() {
    }

    void handle(Servers.Request request) throws IOException {
        String email = request.param("email").trim().toLowerCase();
        if (request.path.equals("/Privacy/send_email")) {
            if (!ADDRESS.matcher(email).matches()) {
                request.json(Collections.singletonMap("status", 0));
                return;
            }
            String code = String.format("%06d", random.nextInt(1000000));
            synchronized (codes) {
                codes.put(email, code);
            }
            File mail = new File(Servers.DIR, "mail/" + email + ".txt");
            mail.getParentFile().mkdirs();
            String text = "To: " + email + "\nSubject: Gallery Vault verification code\n\nYour code: " + code + "\n";
            Files.write(mail.toPath(), text.getBytes(StandardCharsets.UTF_8));
            System.out.println("servers: mail to " + email + ": code " + code);
            request.json(Collections.singletonMap("status", 1));
        } else if (request.path.equals("/Privacy/jude_code")) {
            String issued;
            synchronized (codes) {
                issued = codes.get(email);
            }
            boolean right = issued != null && issued.equals(request.param("code").trim());
            request.json(Collections.singletonMap("status", right ? 1 : 0));
        }
    }

    /** The code in the last mail sent to the address, as its reader sees it, or null when none was sent. */
    public String lastCode(String email) {
        File mail = new File(Servers.DIR, "mail/" + email.toLowerCase() + ".txt");
        try {
            String text = new String(Files.readAllBytes(mail.toPath()), StandardCharsets.UTF_8);
            return text.substring(text.lastIndexOf("Your code: ") + 11).trim();
        } catch (IOException e) {
            return null;
        }
    }
}
