package com.talnemex.zhengcaijia.user.views.viewpager.indicator.slidebar;

import android.view.View;

public interface ScrollBar {

  /**
   * Where the bar sits relative to the indicator.
   */
  enum Gravity {
    TOP, // 在Indicator顶部
    TOP_FLOAT, // 在Indicator上方浮动显示
    BOTTOM, // 在Indicator底部
    BOTTOM_FLOAT, // 在Indicator底部浮动显示
    CENTENT, // 和Indicator显示在一样的位置
    CENTENT_BACKGROUND // 放在Indicator所在的容器后面
  }

  /**
   * 获得height属性 <=0时，表示使用tabHeight的高度，否则返回height
   *
   * @param height indicator的高度
   * @return 真实的高度
   */
  int getHeight(int height);

  /**
   * 获得width属性 <=0时，表示使用tabWidth的宽度，否则返回width
   *
   * @param width indicator的宽度
   * @return 真实的宽度
   */
  int getWidth(int width);

  /**
   * 获得滚动条view
   *
   * @return 滚动条view
   */
  View getSlideView();


  /**
   * ViewPager页面滚动事件，可以自行动画，或者直接什么都不处理全权交给框架
   *
   * @param position 页面切换位置和positionOffset为0时的位置正好相反
   * @param positionOffset 当前位置的偏移的百分比
   * @param positionOffsetPixels 当前位置的偏移的像素大小
   */
  void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

  /**
   * Placement of getSlideView against the indicator. LayoutBar defaults to BOTTOM.
   */
  Gravity getGravity();
}
