package com.zenrania.fushou.activity.home.scene;

// runnable时，完全滚动到布局最上端
class ScrollToTopRunnable implements Runnable {
    ScrollToTopRunnable(SceneAty aty) {
        this.activity = aty;
    }

    private final SceneAty activity;

    @Override
    public void run() {
        //一直滚动到顶部
        SceneAty.getScrollView(activity).scrollTo(0, 0);
    }
}
