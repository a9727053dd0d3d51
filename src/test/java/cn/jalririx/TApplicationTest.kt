/*
 * Checks under Robolectric that TApplication.getInstance() returns the very Application object
 * Robolectric created for the test, compared by identity.
 */
package cn.jalririx

import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TApplicationTest {
    @Test
    fun getInstanceReturnsTheRunningApplication() {
        assertSame(RuntimeEnvironment.getApplication(), TApplication.getInstance())
    }
}
