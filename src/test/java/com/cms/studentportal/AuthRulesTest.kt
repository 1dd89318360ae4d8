package com.cms.studentportal

import com.cms.studentportal.data.TokenStore
import com.cms.studentportal.ui.auth.AuthViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.StubBackend

/** AuthViewModel's login, MFA, forgot and reset branches against the stand-in. */
class AuthRulesTest : AppTest() {
    private val student = "thandi.dlamini@student.portal.example"
    private val applicant = "lindiwe.applicant@mail.example"

    private fun vm() = AuthViewModel(studentRepo(), applicantRepo()).also { vm ->
        idleUntil { vm.state.value.collegeName == StubBackend.collegeName } // the name comes from the gateway call
    }
    private fun AuthViewModel.settle() = idleUntil { !state.value.loading }
    private fun stored() = runBlocking { TokenStore(app).let { it.tokenFlow.first() to it.accountTypeFlow.first() } }
    private fun calls(path: String) = StubBackend.requests.count { it.path.endsWith(path) }

    @Test fun loginBranches() {
        val vm = vm()
        vm.login("S1001", "wrong-password"); vm.settle()
        assertEquals("Invalid username or password", vm.state.value.error) // the stand-in's 401 message
        assertNull(stored().first)

        vm.login(" $applicant ", "Apply#2025"); vm.settle() // applicant account first; the name is trimmed
        assertTrue(vm.state.value.applicantLoggedIn)
        assertNull(vm.state.value.error)
        assertEquals("applicant", stored().second)
        assertEquals(1, calls("student/v1/auth/login")) // only the first, failed attempt reached the student API

        vm.login("S1001", "Student#2024"); vm.settle() // no applicant account -> student sign-in
        assertTrue(vm.state.value.loggedIn)
        assertFalse(vm.state.value.applicantLoggedIn)
        assertEquals("student", stored().second)
    }

    @Test fun mfaBranches() {
        val vm = vm()
        vm.verifyMfa("123456") // no challenge yet: nothing happens
        assertNull(vm.state.value.error)
        vm.login("S1002", "Secure#5678"); vm.settle()
        val challenge = vm.state.value.mfaChallenge!!
        assertNull(stored().first)
        val code = StubBackend.outbox.last().code

        vm.verifyMfa("12") // checked locally, not sent
        assertEquals("Enter a valid MFA code", vm.state.value.error)
        assertEquals(0, calls("auth/mfa"))

        vm.verifyMfa(if (code == "111111") "222222" else "111111"); vm.settle()
        assertEquals("Invalid MFA code", vm.state.value.error)
        assertEquals(challenge, vm.state.value.mfaChallenge) // kept for another try

        vm.verifyMfa(" $code "); vm.settle()
        assertTrue(vm.state.value.loggedIn)
        assertEquals("student", stored().second)

        vm.login("S1002", "Secure#5678"); vm.settle()
        vm.clearMfa() // back to the plain form
        assertNull(vm.state.value.mfaChallenge)
        assertEquals(StubBackend.collegeName, vm.state.value.collegeName)
    }

    @Test fun forgotAndResetBranches() {
        val vm = vm()
        vm.forgot("not-an-email")
        assertEquals("Enter a valid email address", vm.state.value.error)
        vm.reset(" ", "Secret123", "Secret123")
        assertEquals("Reset token is required", vm.state.value.error)
        vm.reset("TOKEN", "short", "short")
        assertEquals("Password must be at least 8 characters", vm.state.value.error)
        vm.reset("TOKEN", "Secret123", "Secret124")
        assertEquals("Passwords do not match", vm.state.value.error)
        assertEquals(0, calls("forgot-password") + calls("reset-password"))

        vm.reset("NOSUCHTOKEN", "Secret123", "Secret123"); vm.settle()
        assertEquals("Invalid or expired reset token.", vm.state.value.error) // the student API's message first

        vm.forgot(applicant); vm.settle()
        assertTrue(vm.state.value.info!!.startsWith("If an account exists"))
        vm.reset(StubBackend.outbox.last().code, "Newpass#1", "Newpass#1"); vm.settle() // student API refuses, applicant API takes it
        assertEquals("Password updated.", vm.state.value.info)
        assertEquals(2, calls("applicant/v1/auth/reset-password")) // the bad token and this one both went on to it

        vm.forgot(student); vm.settle()
        vm.reset(StubBackend.outbox.last().code, "Newpass#2", "Newpass#2"); vm.settle()
        assertEquals("Password updated.", vm.state.value.info)
        assertEquals(2, calls("applicant/v1/auth/reset-password")) // the student token never reached the applicant API

        vm.login(applicant, "Newpass#1"); vm.settle()
        assertTrue(vm.state.value.applicantLoggedIn)
        vm.login("S1001", "Newpass#2"); vm.settle()
        assertTrue(vm.state.value.loggedIn)
    }
}
