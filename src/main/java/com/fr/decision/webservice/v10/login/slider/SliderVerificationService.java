/*
 * Runs a slider puzzle in three calls. createVerificationInfo stores a random gap position under a
 * new token and returns the pictures, checkSliderVerification compares the dragged x with it once,
 * and useVerifiedToken consumes the verified mark at login. The state lives in the
 * sliderVerification state hub, with a two-minute expiry for each step. The gap's x stays on the
 * server; the client gets only y and the pictures.
 */
package com.fr.decision.webservice.v10.login.slider;

import com.fr.base.Base64;
import com.fr.decision.config.LoginVerificationConfig;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * 登录的滑块验证：生成缺口的位置，校验用户拖动到的位置
 */
public class SliderVerificationService {

    private static final int WIDTH = 280;
    private static final int BLOCK = 40;
    private static final int HEIGHT = 2 * BLOCK;
    private static final int TOLERANCE = 5;
    private static final long VALID_TIME = TimeUnit.MINUTES.toMillis(2);
    private static final String VERIFIED = "verified";

    /**
     * 生成的验证：令牌 -> 缺口位置；通过校验后为 verified，等登录时使用
     */
    private final StateHubService verifications = StateHubManager.applyForService("sliderVerification");
    private final SecureRandom random = new SecureRandom();

    private static volatile SliderVerificationService instance;

    /**
     * Double-checked locking on the volatile field creates at most one instance.
     */
    public static SliderVerificationService getInstance() {
        if (instance == null) {
            synchronized (SliderVerificationService.class) {
                if (instance == null) {
                    instance = new SliderVerificationService();
                }
            }
        }
        return instance;
    }

    private SliderVerificationService() {
    }

    /**
     * 是否需要滑块验证：登录验证开启了滑块，且该用户连续输错密码已达次数
     */
    public boolean needSliderVerification(String username) {
        return LoginVerificationConfig.getInstance().isSliderVerification()
                && LoginService.getInstance().getLoginErrorCount(username) >= LoginVerificationConfig.SLIDER_ERROR_TIME;
    }

    /**
     * 生成一次滑块验证：令牌、滑道宽度、滑块宽度、缺口的纵向位置，以及在(x, y)处挖去缺口的背景图和滑块图（base64的PNG）
     */
    public Map<String, Object> createVerificationInfo() throws IOException {
        String token = UUID.randomUUID().toString();
        // x lies in [40, 240), so the 40-pixel gap stays at least one block away from both edges
        // of the 280-pixel track; y lies in [0, 40), which keeps the gap inside the 80-pixel
        // height.
        int x = BLOCK + random.nextInt(WIDTH - 2 * BLOCK);
        int y = random.nextInt(BLOCK);
        verifications.put(token, x, VALID_TIME);
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("token", token);
        info.put("width", WIDTH);
        info.put("block", BLOCK);
        info.put("y", y);
        BufferedImage background = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = background.createGraphics();
        // Each end of the gradient gets a random 24-bit RGB colour.
        g.setPaint(new GradientPaint(0, 0, new Color(random.nextInt(0x1000000)), WIDTH, HEIGHT, new Color(random.nextInt(0x1000000))));
        g.fillRect(0, 0, WIDTH, HEIGHT);
        BufferedImage piece = new BufferedImage(BLOCK, BLOCK, BufferedImage.TYPE_INT_RGB);
        // The piece is copied before the translucent white square is painted, so it keeps the
        // original colours of the gap.
        piece.createGraphics().drawImage(background.getSubimage(x, y, BLOCK, BLOCK), 0, 0, null);
        g.setColor(new Color(255, 255, 255, 160));
        g.fillRect(x, y, BLOCK, BLOCK);
        g.dispose();
        info.put("background", png(background));
        info.put("piece", png(piece));
        return info;
    }

    private static String png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.encode(out.toByteArray());
    }

    /**
     * 校验拖动的位置（token、x），一次验证只能校验一次；通过后该令牌可用于一次登录
     *
     * @return 是否通过
     */
    public boolean checkSliderVerification(Map<String, Object> sliderStatus) {
        Object token = sliderStatus.get("token");
        Object x = sliderStatus.get("x");
        if (token == null || !(x instanceof Number)) {
            return false;
        }
        Object expected = verifications.get(token.toString());
        // The entry is deleted before the comparison, so each token gets one attempt whatever the
        // outcome; checking a token that is already verified also fails and drops it.
        verifications.delete(token.toString());
        // With expected 100, an x of 104.5 passes and 105.5 fails; x may be fractional.
        boolean passed = expected instanceof Integer && Math.abs(((Number) x).doubleValue() - (Integer) expected) <= TOLERANCE;
        if (passed) {
            // The same token is reused for a fresh two-minute verified state.
            verifications.put(token.toString(), VERIFIED, VALID_TIME);
        }
        return passed;
    }

    /**
     * 使用一个通过校验的滑块令牌
     *
     * @return 令牌是否通过了校验（用后即失效）
     */
    public boolean useVerifiedToken(String token) {
        // This returns true only once per verified token, because the entry is deleted on success.
        if (token == null || !VERIFIED.equals(verifications.get(token))) {
            return false;
        }
        verifications.delete(token);
        return true;
    }
}
