// Stand-in for the app's REST backend (which is not available here), used by the tests and the
// start command: sign-in (UserOTP) and the company details.
package com.solnolin.backend;

import java.util.Collections;
import java.util.Map;

final class SignIn {
    private SignIn() {
    }

    static void register(Map<String, Backend.Route> m) {
        Backend.add(m, "UserOTP/GetOTPByUser", false, SignIn::getOtp);
        Backend.add(m, "UserOTP/CheckOTP", false, SignIn::checkOtp);
        Backend.add(m, "Company/GetCompanyDetails", false, SignIn::company);
    }

    /** Sends a new OTP to a known mobile number; Userid carries the number, which the app sends back. */
    static Map<String, Object> getOtp(Req q, State s) {
        String mobile = q.str("mobileno").trim();
        State.Employee e = s.employeeByMobile(mobile);
        if (e == null) return Req.status(2, "This mobile number is not registered with us.");
        String otp = State.otp();
        s.loginOtps.put(mobile, otp);
        return Req.status(1, "OTP has been sent to " + mobile + ".",
                Collections.singletonList(Req.row("Id", e.id, "Userid", e.mobile, "OTP", Integer.parseInt(otp))));
    }

    /** The right OTP (used once) gives the role's status and a new access_token; a wrong one status 2. */
    static Map<String, Object> checkOtp(Req q, State s) {
        String mobile = q.str("mobileno").trim();
        State.Employee e = s.employeeByMobile(mobile);
        String expected = s.loginOtps.get(mobile);
        if (e == null || expected == null || !expected.equals(q.str("Otp").trim())) {
            return Req.status(2, "The OTP you entered is wrong. Please try again.");
        }
        int status = roleStatus(e.roleid);
        if (status == 0) return Req.status(2, "This account cannot sign in to the app.");
        s.loginOtps.remove(mobile);
        String token = State.token();
        s.tokens.put(token, e.id);
        Map<String, Object> r = Req.status(status, "Signed in as " + e.name + ".");
        r.put("access_token", token);
        r.put("data", Collections.singletonList(Req.row("Id", e.id, "Name", e.name, "Roleid", e.roleid, "Userid", e.mobile)));
        return r;
    }

    /** The CheckOTP status the app routes by: 6 supervisor, 7 washer, 8 manager, 9 sales, 12 cash-collecting washer. */
    static int roleStatus(String roleid) {
        switch (roleid) {
            case "1": return 6;
            case "2": return 7;
            case "3": return 8;
            case "20005": return 9;
            case "12": return 12;
            default: return 0;
        }
    }

    static Map<String, Object> company(Req q, State s) {
        return Req.status(1, "Success", Collections.singletonList(
                Req.row("Name", s.company.name, "Logo", State.url("logo.png"))));
    }
}
