<?xml version="1.0" encoding="ISO-8859-1"?>
<helpset version="2.0">
  <title>Aladin Phase 1 FAQ</title>
  <maps>
    <homeID>TOP</homeID>
    <mapref location="AladinPhase1FAQMap.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Contents</label>
    <type>javax.help.TOCView</type>
    <data>AladinPhase1FAQTOC.xml</data>
  </view>
</helpset>
