// Stand-in for the third-party SDK's pay order result (no purchases here, so it carries nothing).
package com.welvaren.third.model;

public class PayOrderResult {
}
