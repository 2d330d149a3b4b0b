// Stand-in for fftpack's RealDoubleFFT: the forward real FFT done by JTransforms, rearranged in
// place into the fftpack layout [Re0, Re1, Im1, Re2, Im2, ...], ending
// with Re(n/2) when n is even and with Im((n-1)/2) when n is odd.
package ca.uol.aig.fftpack;

import org.jtransforms.fft.DoubleFFT_1D;

public class RealDoubleFFT {

    private final int n;
    private final DoubleFFT_1D fft;

    public RealDoubleFFT(int n) {
        this.n = n;
        this.fft = new DoubleFFT_1D(n);
    }

    public void ft(double[] x) {
        fft.realForward(x);
        // JTransforms keeps Re(n/2) (n even) or Im((n-1)/2) (n odd) in x[1]; fftpack puts it last.
        double second = x[1];
        System.arraycopy(x, 2, x, 1, n - 2);
        x[n - 1] = second;
    }
}
