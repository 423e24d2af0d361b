<?xml version="1.0" encoding="ISO-8859-1"?>
<helpset version="2.0">
  <title>Submitting with APT</title>
  <maps>
    <homeID>TOP</homeID>
    <mapref location="SubmissionMap.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Contents</label>
    <type>javax.help.TOCView</type>
    <data>SubmissionTOC.xml</data>
  </view>
</helpset>
