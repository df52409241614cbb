package qs.gui;

/**
     *  Records the thread it runs on as the AWT event dispatch thread.
     */

     final
     class EdgeCapture implements Runnable {
         public void run() {
             SwingThreads.setEdtThread(Thread.currentThread());
             }
         }
