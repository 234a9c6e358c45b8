/*
 * Plain data holder for a scene response. It has a flag, a message and a ResultBean, which carries
 * the scene's id, name, detail info and a list of tabs. The equals and hashCode methods are built
 * by hand at each level, and they compare only the scene content. The wrapper's flag and msg are
 * left out, and so is the result's tokenExpireSec. Two responses that differ only in those fields
 * therefore compare equal and share a hash, for example as map keys or when spotting changes.
 */
package com.galnovex.sns.im.entity.esn;

import java.util.List;

public class YYSenceInfo {

  private String flag;
  private String msg;
  private ResultBean result;

  public String getFlag() {
    return flag;
  }

  public void setFlag(String flag) {
    this.flag = flag;
  }

  public String getMsg() {
    return msg;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public ResultBean getResult() {
    return result;
  }

  public void setResult(ResultBean result) {
    this.result = result;
  }

  @Override
  public boolean equals(Object o) {
    // Same-reference check first; then the classes must match exactly, so a subclass instance is
    // never equal.
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    YYSenceInfo that = (YYSenceInfo) o;

    // Only result decides equality: flag and msg are ignored, and two null results count as equal.
    return result != null ? result.equals(that.result) : that.result == null;
  }

  @Override
  public int hashCode() {
    // Matches equals by hashing result alone; a null result hashes to 0.
    return result != null ? result.hashCode() : 0;
  }

  /**
   * Scene payload. equals and hashCode cover sceneId, sceneName, sceneInfo and sceneTabs, in that
   * order.
   */
  public static class ResultBean {
    /**
     * Left out of equals and hashCode, so a renewed expiry alone does not make two results differ.
     */
    private long tokenExpireSec;
    private String sceneId;
    private String sceneName;
    private SceneInfoBean sceneInfo;
    private List<SceneTabsBean> sceneTabs;

    public long getTokenExpireSec() {
      return tokenExpireSec;
    }

    public void setTokenExpireSec(long tokenExpireSec) {
      this.tokenExpireSec = tokenExpireSec;
    }

    public String getSceneId() {
      return sceneId;
    }

    public void setSceneId(String sceneId) {
      this.sceneId = sceneId;
    }

    public String getSceneName() {
      return sceneName;
    }

    public void setSceneName(String sceneName) {
      this.sceneName = sceneName;
    }

    public SceneInfoBean getSceneInfo() {
      return sceneInfo;
    }

    public void setSceneInfo(SceneInfoBean sceneInfo) {
      this.sceneInfo = sceneInfo;
    }

    public List<SceneTabsBean> getSceneTabs() {
      return sceneTabs;
    }

    public void setSceneTabs(List<SceneTabsBean> sceneTabs) {
      this.sceneTabs = sceneTabs;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      ResultBean that = (ResultBean) o;

      // Each field is compared null-safely: null equals only null, and otherwise String.equals
      // decides.
      if (sceneId != null ? !sceneId.equals(that.sceneId) : that.sceneId != null) return false;
      if (sceneName != null ? !sceneName.equals(that.sceneName) : that.sceneName != null)
        return false;
      if (sceneInfo != null ? !sceneInfo.equals(that.sceneInfo) : that.sceneInfo != null)
        return false;
      // List equality delegates to each SceneTabsBean.equals in order, so the same tabs in a
      // different order are not equal.
      return sceneTabs != null ? sceneTabs.equals(that.sceneTabs) : that.sceneTabs == null;
    }

    @Override
    public int hashCode() {
      // Each null field adds 0 before the next multiply by 31, which keeps the hash consistent
      // with the null-safe equals.
      int result = sceneId != null ? sceneId.hashCode() : 0;
      result = 31 * result + (sceneName != null ? sceneName.hashCode() : 0);
      result = 31 * result + (sceneInfo != null ? sceneInfo.hashCode() : 0);
      result = 31 * result + (sceneTabs != null ? sceneTabs.hashCode() : 0);
      return result;
    }

    /**
     * Holds a scene's detail name and info; both fields take part in equality.
     */
    public static class SceneInfoBean {
      private String detailName;
      private String detailInfo;

      public String getDetailName() {
        return detailName;
      }

      public void setDetailName(String detailName) {
        this.detailName = detailName;
      }

      public String getDetailInfo() {
        return detailInfo;
      }

      public void setDetailInfo(String detailInfo) {
        this.detailInfo = detailInfo;
      }

      @Override
      public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SceneInfoBean that = (SceneInfoBean) o;

        if (detailName != null ? !detailName.equals(that.detailName) : that.detailName != null)
          return false;
        return detailInfo != null ? detailInfo.equals(that.detailInfo) : that.detailInfo == null;
      }

      @Override
      public int hashCode() {
        // Worked case: detailName "a" (hash 97) with a null detailInfo gives 31 * 97 + 0 = 3007.
        int result = detailName != null ? detailName.hashCode() : 0;
        result = 31 * result + (detailInfo != null ? detailInfo.hashCode() : 0);
        return result;
      }
    }

    /**
     * One tab of a scene; tabName, tabType and tabInfo all take part in equals and hashCode.
     */
    public static class SceneTabsBean {

      private String tabName;
      private String tabType;
      private String tabInfo;

      public String getTabInfo() {
        return tabInfo;
      }

      public void setTabInfo(String tabInfo) {
        this.tabInfo = tabInfo;
      }

      public String getTabName() {
        return tabName;
      }

      public void setTabName(String tabName) {
        this.tabName = tabName;
      }

      public String getTabType() {
        return tabType;
      }

      public void setTabType(String tabType) {
        this.tabType = tabType;
      }

      @Override
      public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SceneTabsBean that = (SceneTabsBean) o;

        // Fields are checked in the order name, type, info, and the first mismatch returns false.
        if (tabName != null ? !tabName.equals(that.tabName) : that.tabName != null) return false;
        if (tabType != null ? !tabType.equals(that.tabType) : that.tabType != null) return false;
        return tabInfo != null ? tabInfo.equals(that.tabInfo) : that.tabInfo == null;
      }

      @Override
      public int hashCode() {
        // Worked case: only tabInfo "a" set gives 0, then 31 * 0 + 0 = 0, then 31 * 0 + 97 = 97.
        int result = tabName != null ? tabName.hashCode() : 0;
        result = 31 * result + (tabType != null ? tabType.hashCode() : 0);
        result = 31 * result + (tabInfo != null ? tabInfo.hashCode() : 0);
        return result;
      }
    }
  }
}
