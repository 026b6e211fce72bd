package com.almefen.merchant.ui;

/**
 * The Weex pages' invoice scanner: scans the invoice's QR code like MipcaActivityCapture.
 */
public class MipcaActivityCaptureInvoice extends MipcaActivityCapture {
}
